// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/** .yml (and .yaml) files. */
public class YAMLFileType extends LanguageFileType {
  public static final YAMLFileType YML = new YAMLFileType();

  private YAMLFileType() {
    super(YAMLLanguage.INSTANCE);
  }

  public String getName() {
    return "YAML";
  }

  public String getDescription() {
    return "YAML files";
  }

  public String getDefaultExtension() {
    return "yml";
  }

  public Icon getIcon() {
    return null;
  }
}
