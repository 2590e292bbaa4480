package org.jetbrains.plugins.ruby.console;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

/**
 * An action on the toolbar of an IRB console. The console calls initialize each time it starts
 * (reruns included), once its input editor exists, e.g. for the action to bind its shortcut there.
 */
public abstract class IRBToolbarAction extends AnAction {
  protected IRBToolbarAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public abstract void initialize();
}
