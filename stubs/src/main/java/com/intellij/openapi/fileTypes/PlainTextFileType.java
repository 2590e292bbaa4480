// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

/** The type of files no registered type claims. */
public class PlainTextFileType implements FileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  public String getName() {
    return "PLAIN_TEXT";
  }

  public String getDescription() {
    return "Plain text";
  }

  public String getDefaultExtension() {
    return "txt";
  }

  public Icon getIcon() {
    return null;
  }

  public boolean isBinary() {
    return false;
  }

  public boolean isReadOnly() {
    return false;
  }

  public String getCharset(VirtualFile file) {
    return null;
  }
}
