// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots.ui.util;

import com.intellij.ui.SimpleTextAttributes;

import javax.swing.UIManager;

public class CellAppearanceUtils {
  /** Plain text, in the selection's colour when selected. */
  public static SimpleTextAttributes createSimpleCellAttributes(boolean isSelected) {
    return new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, isSelected ? UIManager.getColor("Tree.selectionForeground") : null);
  }
}
