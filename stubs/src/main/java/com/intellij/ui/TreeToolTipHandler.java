// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JTree;

/** Shows a row cut off at the tree's edge whole in a tool tip; the stand-in leaves the rows as they are. */
public class TreeToolTipHandler {
  public static void install(JTree tree) {
  }
}
