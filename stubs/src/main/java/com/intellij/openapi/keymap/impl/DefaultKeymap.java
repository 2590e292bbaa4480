// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.keymap.impl;

/** The platform's bundled keymaps; this stand-in has none. */
public class DefaultKeymap {
  public Object[] getKeymaps() {
    return new Object[0];
  }
}
