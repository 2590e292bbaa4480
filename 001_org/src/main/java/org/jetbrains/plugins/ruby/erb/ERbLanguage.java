package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.Language;

/** The ERb template language (.rhtml, .erb): markup with Ruby code between the ERb delimiters. */
public class ERbLanguage extends Language {
  public static final ERbLanguage RHTML = new ERbLanguage();

  private ERbLanguage() {
    super("RHTML");
  }
}
