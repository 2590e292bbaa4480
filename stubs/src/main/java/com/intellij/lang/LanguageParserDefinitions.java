// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.openapi.extensions.Extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The parser definition of each language: those the plug-ins register (lang.parserDefinition), by the language of their file node type. */
public class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  public static final String EP_NAME = "com.intellij.lang.parserDefinition";
  private final Map<Language, ParserDefinition> myExplicit = new ConcurrentHashMap<>();

  public void addExplicitExtension(Language language, ParserDefinition definition) {
    myExplicit.put(language, definition);
  }

  public ParserDefinition forLanguage(Language language) {
    ParserDefinition definition = myExplicit.get(language);
    if (definition != null) return definition;
    for (Object o : Extensions.getExtensions(EP_NAME)) {
      if (o instanceof ParserDefinition && ((ParserDefinition)o).getFileNodeType().getLanguage() == language) {
        return (ParserDefinition)o;
      }
    }
    return null;
  }
}
