// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** Where a chosen completion item was inserted: the editor, file, offsets and the character that chose it. */
public class InsertionContext {
  private final OffsetMap myOffsetMap;
  private final char myCompletionChar;
  private final Editor myEditor;
  private final PsiFile myFile;
  private int myTailOffset;

  public InsertionContext(OffsetMap offsetMap, char completionChar, Editor editor, PsiFile file, int tailOffset) {
    myOffsetMap = offsetMap;
    myCompletionChar = completionChar;
    myEditor = editor;
    myFile = file;
    myTailOffset = tailOffset;
  }

  public OffsetMap getOffsetMap() { return myOffsetMap; }
  public char getCompletionChar() { return myCompletionChar; }
  public Editor getEditor() { return myEditor; }
  public PsiFile getFile() { return myFile; }
  public Project getProject() { return myFile.getProject(); }
  public int getStartOffset() { return myOffsetMap.getOffset(CompletionInitializationContext.START_OFFSET); }
  public int getTailOffset() { return myTailOffset; }
  public void setTailOffset(int offset) { myTailOffset = offset; }
}
