// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.JList;

/** Shows an SDK by its name, or "<None>" for no SDK. */
public class SdkListCellRenderer extends ColoredListCellRenderer {
  protected void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus) {
    append(value instanceof Sdk ? ((Sdk)value).getName() : "<None>", SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }
}
