package org.jetbrains.plugins.ruby.utils;

/**
 * Tells the two hosts of this plug-in apart: the Ruby IDE of its own (no modules to choose, the
 * project's SDK stands for the module's) or a plug-in of the general IDE. The host names itself by
 * its platform prefix.
 */
public class BundleUtil {
  private BundleUtil() {
  }

  public static boolean isInRubyMine() {
    return "Ruby".equals(System.getProperty("idea.platform.prefix"));
  }
}
