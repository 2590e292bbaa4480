// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.event;

/** Told of each change of an editor's text. */
public interface DocumentListener {
  void beforeDocumentChange(DocumentEvent event);

  void documentChanged(DocumentEvent event);
}
