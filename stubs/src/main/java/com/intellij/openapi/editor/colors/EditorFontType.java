// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.colors;

/** The styles of the editor font. */
public enum EditorFontType {
  PLAIN
}
