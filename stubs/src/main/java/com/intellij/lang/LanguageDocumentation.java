// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.openapi.extensions.Extensions;

/** The documentation providers of the languages (lang.documentationProvider extensions). */
public class LanguageDocumentation {
  public static final LanguageDocumentation INSTANCE = new LanguageDocumentation();

  /** The provider registered for the language, or null; none carry a language here, so the first one. */
  public Object forLanguage(Language language) {
    Object[] providers = Extensions.getExtensions("com.intellij.lang.documentationProvider");
    return providers.length == 0 ? null : providers[0];
  }
}
