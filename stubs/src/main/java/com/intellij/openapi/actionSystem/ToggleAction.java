// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** An action that is on or off; performing it switches it. */
public abstract class ToggleAction extends AnAction {
  public ToggleAction(String text) {
    super(text);
  }

  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  public void actionPerformed(AnActionEvent e) {
    setSelected(e, !isSelected(e));
  }
}
