// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** Takes part in typing (extension typedHandler): before the character goes in, and after. */
public abstract class TypedHandlerDelegate {
  public enum Result {
    STOP, CONTINUE, DEFAULT
  }

  /** Asked first, before any delegate's beforeCharTyped. */
  public Result checkAutoPopup(char charTyped, Project project, Editor editor, PsiFile file) {
    return Result.CONTINUE;
  }

  public Result beforeCharTyped(char c, Project project, Editor editor, PsiFile file, FileType fileType) {
    return Result.CONTINUE;
  }

  public Result charTyped(char c, Project project, Editor editor, PsiFile file) {
    return Result.CONTINUE;
  }
}
