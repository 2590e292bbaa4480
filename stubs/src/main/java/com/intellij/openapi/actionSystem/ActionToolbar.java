// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

/** A row of buttons for the actions of a group. */
public interface ActionToolbar {
  JComponent getComponent();
}
