/*
 * Looks up a message by key in the plug-in's resource bundle and fills in any parameters with
 * MessageFormat.
 */
package org.jetbrains.plugins.ruby;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;

/** The Ruby plug-in's messages, from RBundle.properties beside this class. */
public class RBundle {
  @NonNls private static final String BUNDLE = "org.jetbrains.plugins.ruby.RBundle";

  private RBundle() {
  }

  public static String message(String key, Object... params) {
    final String value = ResourceBundle.getBundle(BUNDLE).getString(key);
    // With no parameters the text is returned as is, so quotes or braces in it are not read as
    // MessageFormat syntax.
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
