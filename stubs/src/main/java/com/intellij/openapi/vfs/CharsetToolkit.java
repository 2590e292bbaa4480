// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharsetToolkit {
  public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

  /** The charset of the name, or null when there is none of that name. */
  public static Charset forName(String name) {
    try {
      return Charset.forName(name);
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }
}
