// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

public interface CheckBoxListListener {
  void checkBoxSelectionChanged(int index, boolean value);
}
