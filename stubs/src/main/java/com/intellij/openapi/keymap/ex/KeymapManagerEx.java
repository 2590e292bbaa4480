// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.keymap.ex;

import com.intellij.openapi.keymap.Keymap;

/** The keymaps of the application: this host has the default one, named "$default". */
public class KeymapManagerEx {
  private static final KeymapManagerEx ourInstance = new KeymapManagerEx();
  private final Keymap[] myKeymaps = {new Keymap("$default")};

  public static KeymapManagerEx getInstanceEx() {
    return ourInstance;
  }

  public Keymap[] getAllKeymaps() {
    return myKeymaps.clone();
  }
}
