// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.openapi.extensions.Extensions;

/** The documentation providers of the languages (lang.documentationProvider extensions). */
public class LanguageDocumentation {
  public static final LanguageDocumentation INSTANCE = new LanguageDocumentation();

  /** The provider registered for the language (its language attribute), or null. */
  public Object forLanguage(Language language) {
    for (Object provider : Extensions.getExtensions("com.intellij.lang.documentationProvider")) {
      if (language.getID().equals(Extensions.getDeclarationAttribute(provider, "language"))) return provider;
    }
    return null;
  }
}
