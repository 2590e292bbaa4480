// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

/** A text editor: a document, a caret and a selection. */
public interface Editor {
  Document getDocument();

  CaretModel getCaretModel();

  SelectionModel getSelectionModel();
  ScrollingModel getScrollingModel();

  boolean isViewer();

  Project getProject();

  /** The editor's Swing component; none for an editor with no screen. */
  default javax.swing.JComponent getComponent() {
    return null;
  }
}
