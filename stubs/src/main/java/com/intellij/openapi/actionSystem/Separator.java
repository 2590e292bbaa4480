// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** A line between the actions of a menu. */
public class Separator extends AnAction {
  private static final Separator ourInstance = new Separator();

  public static Separator getInstance() {
    return ourInstance;
  }

  public void actionPerformed(AnActionEvent e) {
  }
}
