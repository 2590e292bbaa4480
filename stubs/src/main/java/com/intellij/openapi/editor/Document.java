// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

/** The text of a file open in the editor. */
public interface Document {
  CharSequence getCharsSequence();

  default String getText() {
    return getCharsSequence().toString();
  }

  default int getTextLength() {
    return getCharsSequence().length();
  }
}
