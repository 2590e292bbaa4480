// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.application.options;

import com.intellij.openapi.module.Module;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import java.awt.Component;

/** Shows a module by its name. */
public class ModuleListCellRenderer extends DefaultListCellRenderer {
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
    return super.getListCellRendererComponent(list, value instanceof Module ? ((Module)value).getName() : "[none]", index, selected, focused);
  }
}
