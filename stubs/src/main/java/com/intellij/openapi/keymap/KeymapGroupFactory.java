// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.keymap;

/** Makes keymap groups. */
public class KeymapGroupFactory {
  private static final KeymapGroupFactory ourInstance = new KeymapGroupFactory();

  public static KeymapGroupFactory getInstance() {
    return ourInstance;
  }

  public KeymapGroup createGroup(String name) {
    return new KeymapGroup(name);
  }
}
