// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JColorChooser;
import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

/** Asks for a colour; null when cancelled (always, with no screen). */
public class ColorChooser {
  public static Color chooseColor(Component parent, String caption, Color preselected) {
    return GraphicsEnvironment.isHeadless() ? null : JColorChooser.showDialog(parent, caption, preselected);
  }
}
