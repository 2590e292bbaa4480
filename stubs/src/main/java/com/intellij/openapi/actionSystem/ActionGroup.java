// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** An action whose children make a menu; the children may depend on the event. */
public abstract class ActionGroup extends AnAction {
  private boolean popup;

  public ActionGroup() {
  }

  public ActionGroup(String text, boolean popup) {
    super(text);
    this.popup = popup;
  }

  public boolean isPopup() {
    return popup;
  }

  public abstract AnAction[] getChildren(AnActionEvent e);

  public void actionPerformed(AnActionEvent e) {
  }
}
