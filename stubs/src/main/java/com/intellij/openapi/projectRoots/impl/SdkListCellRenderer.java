// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import java.awt.Component;

/** Shows an SDK by its name, or the given text for none. */
public class SdkListCellRenderer extends DefaultListCellRenderer {
  private final String myNullText;

  public SdkListCellRenderer(String nullText, boolean showHomePath) {
    myNullText = nullText;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
    return super.getListCellRendererComponent(list, value instanceof Sdk ? ((Sdk)value).getName() : myNullText, index, selected, focused);
  }
}
