// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.openapi.extensions.Extensions;

/** The formatting model builders of the languages (lang.formatter extensions, by their language attribute). */
public class LanguageFormatting {
  public static final LanguageFormatting INSTANCE = new LanguageFormatting();

  public FormattingModelBuilder forLanguage(Language language) {
    for (Object o : Extensions.getExtensions("com.intellij.lang.formatter")) {
      if (o instanceof FormattingModelBuilder && language.getID().equals(Extensions.getDeclarationAttribute(o, "language"))) {
        return (FormattingModelBuilder)o;
      }
    }
    return null;
  }
}
