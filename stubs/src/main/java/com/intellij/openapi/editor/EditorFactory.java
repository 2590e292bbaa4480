// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;

/** Makes documents and editors that aren't of a file. */
public class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();

  public static EditorFactory getInstance() {
    return ourInstance;
  }

  public Document createDocument(CharSequence text) {
    return new DocumentImpl(text);
  }

  /** A read-only editor of the document. */
  public Editor createViewer(Document document) {
    return new EditorImpl(document, true, null);
  }

  public void releaseEditor(Editor editor) {
  }
}
