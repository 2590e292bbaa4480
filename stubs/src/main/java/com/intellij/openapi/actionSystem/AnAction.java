// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private String myText;

  public AnAction() {
  }

  public AnAction(String text) {
    myText = text;
  }

  public abstract void actionPerformed(AnActionEvent e);

  public void update(AnActionEvent e) {
  }

  public String getTemplateText() {
    return myText;
  }
}
