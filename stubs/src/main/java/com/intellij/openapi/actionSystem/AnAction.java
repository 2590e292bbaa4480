// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private String myText;
  private final Presentation myTemplatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(String text) {
    myText = text;
  }

  public abstract void actionPerformed(AnActionEvent e);

  public void update(AnActionEvent e) {
  }

  public Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  /** Runs before the action is performed from a place other than a menu: updates it. */
  public void beforeActionPerformedUpdate(AnActionEvent e) {
    update(e);
  }

  public String getTemplateText() {
    return myText;
  }
}
