// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.html;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;

public class HTMLLanguage extends Language {
  public static final HTMLLanguage INSTANCE = new HTMLLanguage();

  private HTMLLanguage() {
    super("HTML", "text/html");
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(this, new HTMLParserDefinition());
  }
}
