/*
 * The single shared CSS language, with id CSS and MIME type text/css.
 */
package com.intellij.lang.css;

import com.intellij.lang.Language;

/** The CSS language. */
public class CSSLanguage extends Language {
  public static final CSSLanguage INSTANCE = new CSSLanguage();

  private CSSLanguage() {
    super("CSS", "text/css");
  }
}
