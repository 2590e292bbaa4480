// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class IconUtil {
  /** A blank icon of the size of tree and list icons (18 wide with the "showVisibility" column, else 16). */
  public static Icon getEmptyIcon(boolean showVisibility) {
    return new EmptyIcon(showVisibility ? 18 : 16, 16);
  }
}
