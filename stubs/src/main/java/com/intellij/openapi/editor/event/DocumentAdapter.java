// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.event;

/** A document listener that does nothing until a method is overridden. */
public abstract class DocumentAdapter implements DocumentListener {
  public void beforeDocumentChange(DocumentEvent event) {
  }

  public void documentChanged(DocumentEvent event) {
  }
}
