package com.intellij.psi.css;

import org.jetbrains.annotations.NonNls;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/** The messages of the CSS part, from CssBundle.properties. */
public final class CssBundle {
  @NonNls private static final String BUNDLE = "com.intellij.psi.css.CssBundle";

  private CssBundle() {
  }

  public static String message(String key, Object... params) {
    // Fills {0}-style placeholders with params; a key missing from the bundle makes getString
    // throw.
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
