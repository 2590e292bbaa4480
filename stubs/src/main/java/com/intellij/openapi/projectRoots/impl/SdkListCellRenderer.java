// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.JList;

/** Shows an SDK by its name, or the given text ("<None>" by default) for no SDK. */
public class SdkListCellRenderer extends ColoredListCellRenderer {
  private final String myNullText;

  public SdkListCellRenderer() {
    this("<None>", false);
  }

  public SdkListCellRenderer(String nullText, boolean showHomePath) {
    myNullText = nullText;
  }

  protected void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus) {
    append(value instanceof Sdk ? ((Sdk)value).getName() : myNullText, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }
}
