// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.keymap;

import java.util.ArrayList;
import java.util.List;

/** A named group of action ids in the keymap settings. */
public class KeymapGroup {
  private final String myName;
  private final List<String> myActionIds = new ArrayList<String>();

  KeymapGroup(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public void addActionId(String id) {
    myActionIds.add(id);
  }

  public List<String> getActionIds() {
    return myActionIds;
  }
}
