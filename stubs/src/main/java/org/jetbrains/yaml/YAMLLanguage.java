// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;

public class YAMLLanguage extends Language {
  public static final YAMLLanguage INSTANCE = new YAMLLanguage();

  private YAMLLanguage() {
    super("yaml");
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(this, new YAMLParserDefinition());
  }
}
