// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
  FileType[] EMPTY_ARRAY = new FileType[0];

  String getName();

  String getDescription();

  String getDefaultExtension();

  Icon getIcon();

  default boolean isBinary() {
    return false;
  }

  default boolean isReadOnly() {
    return false;
  }

  default String getCharset(com.intellij.openapi.vfs.VirtualFile file) {
    return null;
  }
}
