// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.xhtml;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.html.HTMLParserDefinition;

public class XHTMLLanguage extends Language {
  public static final XHTMLLanguage INSTANCE = new XHTMLLanguage();

  private XHTMLLanguage() {
    super("XHTML", "application/xhtml+xml");
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(this, new HTMLParserDefinition());
  }
}
