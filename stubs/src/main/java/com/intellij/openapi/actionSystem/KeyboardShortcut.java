// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;
import java.util.Objects;

/** One key stroke, or two in a row (a chord). */
public class KeyboardShortcut extends Shortcut {
  private final KeyStroke myFirst;
  private final KeyStroke mySecond;

  public KeyboardShortcut(KeyStroke first, KeyStroke second) {
    myFirst = first;
    mySecond = second;
  }

  public KeyStroke getFirstKeyStroke() {
    return myFirst;
  }

  public KeyStroke getSecondKeyStroke() {
    return mySecond;
  }

  public boolean equals(Object o) {
    return o instanceof KeyboardShortcut && Objects.equals(myFirst, ((KeyboardShortcut)o).myFirst) && Objects.equals(mySecond, ((KeyboardShortcut)o).mySecond);
  }

  public int hashCode() {
    return Objects.hash(myFirst, mySecond);
  }
}
