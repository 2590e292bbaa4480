// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.event;

/** One change of an editor's text. */
public class DocumentEvent {
  private final Object mySource;

  public DocumentEvent(Object source) {
    mySource = source;
  }

  public Object getSource() {
    return mySource;
  }
}
