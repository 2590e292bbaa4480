// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** A fixed set of shortcuts. */
public class CustomShortcutSet implements ShortcutSet {
  private final Shortcut[] myShortcuts;

  public CustomShortcutSet(Shortcut... shortcuts) {
    myShortcuts = shortcuts.clone();
  }

  public Shortcut[] getShortcuts() {
    return myShortcuts.clone();
  }
}
