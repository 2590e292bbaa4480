// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.project.Project;

/**
 * An editor with no screen: a document, a caret and a selection, and a highlighter that lexes the
 * whole document again with the syntax highlighter's lexer for each iterator.
 */
public class EditorImpl implements EditorEx, CaretModel, SelectionModel, EditorHighlighter {
  private final Project myProject;
  private final Document myDocument;
  private final SyntaxHighlighter mySyntaxHighlighter;
  private int myCaret;
  private int mySelectionStart;
  private int mySelectionEnd;

  private final com.intellij.openapi.util.UserDataHolderBase myUserData = new com.intellij.openapi.util.UserDataHolderBase();
  private final com.intellij.openapi.editor.EditorSettings mySettings = new com.intellij.openapi.editor.EditorSettings();
  private final javax.swing.JTextArea myContent = new javax.swing.JTextArea();
  private final javax.swing.JScrollPane myComponent = new javax.swing.JScrollPane(myContent);
  private EditorHighlighter myHighlighter;
  private boolean myViewer;

  /** An editor of the document; its component shows the document's text as it changes. */
  public EditorImpl(Project project, Document document, SyntaxHighlighter syntaxHighlighter) {
    myProject = project;
    myDocument = document;
    mySyntaxHighlighter = syntaxHighlighter;
    myContent.setText(document.getText());
    document.addDocumentListener(new com.intellij.openapi.editor.event.DocumentAdapter() {
      public void documentChanged(com.intellij.openapi.editor.event.DocumentEvent event) {
        myContent.setText(myDocument.getText());
      }
    });
  }

  /** An editor of the document (a viewer's text can't be typed into); its highlighter is set later (setHighlighter). */
  public EditorImpl(Document document, boolean viewer, Project project) {
    this(project, document, null);
    myViewer = viewer;
    myContent.setEditable(!viewer);
  }

  public <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return myUserData.getUserData(key);
  }

  public <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    myUserData.putUserData(key, value);
  }

  public com.intellij.openapi.editor.EditorSettings getSettings() {
    return mySettings;
  }

  public com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme() {
    return com.intellij.openapi.editor.colors.EditorColorsManager.getInstance().getGlobalScheme();
  }

  public void setEmbeddedIntoDialogWrapper(boolean embedded) {
    if (embedded) myComponent.setBorder(null);
  }

  public void setCaretVisible(boolean visible) {
    myContent.getCaret().setVisible(visible);
  }

  public javax.swing.JComponent getComponent() {
    return myComponent;
  }

  public javax.swing.JComponent getContentComponent() {
    return myContent;
  }

  public void setHighlighter(EditorHighlighter highlighter) {
    myHighlighter = highlighter;
    if (highlighter instanceof com.intellij.openapi.editor.ex.util.LexerEditorHighlighter) {
      ((com.intellij.openapi.editor.ex.util.LexerEditorHighlighter)highlighter).setText(myDocument.getCharsSequence());
    }
  }

  public void setOneLineMode(boolean oneLineMode) {
    myContent.setRows(oneLineMode ? 1 : 0);
  }

  /** A renderer only shows its text. */
  public void setRendererMode(boolean rendererMode) {
    myContent.setEditable(!rendererMode);
  }

  public void setHorizontalScrollbarVisible(boolean visible) {
    myComponent.setHorizontalScrollBarPolicy(visible ? javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED : javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  }

  public void setVerticalScrollbarVisible(boolean visible) {
    myComponent.setVerticalScrollBarPolicy(visible ? javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
  }

  /** The selected text, or null when nothing is selected. */
  public String getSelectedText() {
    return hasSelection() ? myDocument.getText().substring(mySelectionStart, mySelectionEnd) : null;
  }

  public int getSelectionStart() {
    return hasSelection() ? mySelectionStart : myCaret;
  }

  public int getSelectionEnd() {
    return hasSelection() ? mySelectionEnd : myCaret;
  }

  public Document getDocument() {
    return myDocument;
  }

  public CaretModel getCaretModel() {
    return this;
  }

  public SelectionModel getSelectionModel() {
    return this;
  }

  /** No screen, so nothing to scroll. */
  public ScrollingModel getScrollingModel() {
    return scrollType -> { };
  }

  public boolean isViewer() {
    return myViewer;
  }

  public Project getProject() {
    return myProject;
  }

  public EditorHighlighter getHighlighter() {
    return myHighlighter != null ? myHighlighter : this;
  }

  public int getOffset() {
    return myCaret;
  }

  public void moveToOffset(int offset) {
    myCaret = Math.max(0, Math.min(offset, myDocument.getTextLength()));
  }

  public void moveToLogicalPosition(LogicalPosition position) {
    moveToOffset(Math.min(myDocument.getLineStartOffset(position.line) + position.column, myDocument.getLineEndOffset(position.line)));
  }

  /** Moves along the line by columns, or to the same column of another line. */
  public void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean blockSelection, boolean scrollToCaret) {
    int line = myDocument.getLineNumber(myCaret) + lineShift;
    int column = myCaret - myDocument.getLineStartOffset(myDocument.getLineNumber(myCaret)) + columnShift;
    if (line < 0 || line >= myDocument.getLineCount()) return;
    int start = myDocument.getLineStartOffset(line);
    moveToOffset(Math.min(start + Math.max(column, 0), myDocument.getLineEndOffset(line)));
  }

  public boolean hasSelection() {
    return mySelectionStart < mySelectionEnd && mySelectionEnd <= myDocument.getTextLength();
  }

  public boolean hasBlockSelection() {
    return false;
  }

  public void setSelection(int startOffset, int endOffset) {
    mySelectionStart = Math.min(startOffset, endOffset);
    mySelectionEnd = Math.max(startOffset, endOffset);
  }

  public void removeSelection() {
    mySelectionStart = mySelectionEnd = 0;
  }

  public void selectWordAtCaret(boolean honorCamelWordsSettings) {
  }

  public HighlighterIterator createIterator(int startOffset) {
    com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter highlighter = new com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter(mySyntaxHighlighter, null);
    highlighter.setText(myDocument.getCharsSequence());
    return highlighter.createIterator(startOffset);
  }

  /** Nothing is held for an editor with no screen. */
  public void release() {
  }
}
