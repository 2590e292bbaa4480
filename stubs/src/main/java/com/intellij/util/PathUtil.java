// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

import java.io.File;
import java.net.URISyntaxException;

public class PathUtil {
  /** The jar or class folder the class was loaded from. */
  public static String getJarPathForClass(Class aClass) {
    try {
      return new File(aClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }
}
