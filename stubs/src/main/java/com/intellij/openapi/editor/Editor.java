// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

/** A text editor: its document and caret. */
public interface Editor {
  Document getDocument();

  CaretModel getCaretModel();
}
