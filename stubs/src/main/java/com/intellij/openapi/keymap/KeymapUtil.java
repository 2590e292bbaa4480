// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;

import javax.swing.KeyStroke;

/** Shortcut texts as menus show them, e.g. "ctrl alt R, I". */
public class KeymapUtil {
  public static String getShortcutText(Shortcut shortcut) {
    if (!(shortcut instanceof KeyboardShortcut)) return shortcut.toString();
    KeyboardShortcut keys = (KeyboardShortcut)shortcut;
    String text = strokeText(keys.getFirstKeyStroke());
    return keys.getSecondKeyStroke() == null ? text : text + ", " + strokeText(keys.getSecondKeyStroke());
  }

  private static String strokeText(KeyStroke stroke) {
    return stroke.toString().replace("pressed ", "");
  }
}
