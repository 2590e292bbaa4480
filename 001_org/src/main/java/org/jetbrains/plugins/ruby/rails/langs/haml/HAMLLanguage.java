/*
 * Registers the HAML language under the id "HAML" as one shared INSTANCE, which the private
 * constructor keeps the only one.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.lang.Language;

public class HAMLLanguage extends Language {
  public static final HAMLLanguage INSTANCE = new HAMLLanguage();

  private HAMLLanguage() {
    super("HAML", new String[]{""});
  }
}
