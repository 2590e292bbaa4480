// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

/** A text editor: a document, a caret and a selection. */
public interface Editor extends com.intellij.openapi.util.UserDataHolder {
  Document getDocument();

  CaretModel getCaretModel();

  SelectionModel getSelectionModel();
  ScrollingModel getScrollingModel();

  boolean isViewer();

  Project getProject();

  EditorSettings getSettings();

  com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme();

  /** The editor with its scroll bars. */
  javax.swing.JComponent getComponent();

  /** The component that shows the text and takes the keys. */
  javax.swing.JComponent getContentComponent();
}
