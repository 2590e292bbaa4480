// Stand-in for the host's regular expression support: the regexp language.
package org.intellij.lang.regexp;

import com.intellij.lang.Language;

/** Regular expressions, the language of the regexp lexer and parser (and the base of other dialects). */
public class RegExpLanguage extends Language {
  public static final RegExpLanguage INSTANCE = new RegExpLanguage();

  private RegExpLanguage() {
    super("RegExp");
  }
}
