package com.intellij.dupLocator;

import org.jetbrains.annotations.NonNls;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/** The messages of the duplicates result form, from DupLocatorBundle.properties beside this class. */
public class DupLocatorBundle {
  @NonNls private static final String BUNDLE = "com.intellij.dupLocator.DupLocatorBundle";

  private DupLocatorBundle() {
  }

  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
