// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

/** An editor of a file, shown as a component. */
public interface FileEditor extends UserDataHolder {
  JComponent getComponent();
}
