// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application;

import java.io.File;

/** The host's folders; the settings host.config.path, host.system.path and host.bin.path move them. */
public class PathManager {
  private static final String HOME = System.getProperty("user.home") + File.separator + ".ruby-ide";

  public static String getConfigPath() {
    return System.getProperty("host.config.path", HOME + File.separator + "config");
  }

  public static String getSystemPath() {
    return System.getProperty("host.system.path", HOME + File.separator + "system");
  }

  /** The file of a group of options in the config folder: options/NAME.xml. */
  public static File getOptionsFile(String name) {
    return new File(getConfigPath(), "options" + File.separator + name + ".xml");
  }

  public static String getBinPath() {
    return System.getProperty("host.bin.path", HOME + File.separator + "bin");
  }
}
