// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.colors;

/** A colour scheme of the editor; here only named. */
public interface EditorColorsScheme {
}
