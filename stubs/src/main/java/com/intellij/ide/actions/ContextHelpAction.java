// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** Opens the help topic of an id; this host ships no help, so there is nothing to open. */
public class ContextHelpAction extends AnAction {
  public ContextHelpAction(String helpId) {
    super("Help");
  }

  public void actionPerformed(AnActionEvent e) {
  }
}
