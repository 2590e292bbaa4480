// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.keymap;

import com.intellij.openapi.keymap.ex.KeymapManagerEx;

/** The keymaps of the application; the active one is the default keymap. */
public class KeymapManager {
  private static final KeymapManager ourInstance = new KeymapManager();

  public static KeymapManager getInstance() {
    return ourInstance;
  }

  public Keymap getActiveKeymap() {
    return KeymapManagerEx.getInstanceEx().getAllKeymaps()[0];
  }
}
