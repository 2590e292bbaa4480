// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml;

import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

/** The type of YAML files (.yml). This host has no YAML parser, so no file gets it yet. */
public class YAMLFileType implements FileType {
  public static final YAMLFileType YML = new YAMLFileType();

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
