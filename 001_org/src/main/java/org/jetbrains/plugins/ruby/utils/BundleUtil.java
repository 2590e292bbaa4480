package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.application.ApplicationNamesInfo;

/** Picks the texts that differ between the Ruby IDE itself and the Ruby plug-in in another IDE. */
public class BundleUtil {
  /** Whether the host is the Ruby IDE, by its product name. */
  public static boolean isInRubyMine() {
    return ApplicationNamesInfo.getInstance().getProductName().startsWith("Ruby");
  }
}
