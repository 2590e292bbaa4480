// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A named set of shortcuts by action id. */
public class Keymap {
  private final String myName;
  private final Map<String, List<Shortcut>> myShortcuts = new HashMap<>();

  public Keymap(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public synchronized Shortcut[] getShortcuts(String actionId) {
    return myShortcuts.getOrDefault(actionId, List.of()).toArray(new Shortcut[0]);
  }

  public synchronized void addShortcut(String actionId, Shortcut shortcut) {
    myShortcuts.computeIfAbsent(actionId, id -> new ArrayList<>()).add(shortcut);
  }
}
