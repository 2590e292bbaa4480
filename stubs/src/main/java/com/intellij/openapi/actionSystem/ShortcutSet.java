// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** The shortcuts that run an action. */
public interface ShortcutSet {
  Shortcut[] getShortcuts();
}
