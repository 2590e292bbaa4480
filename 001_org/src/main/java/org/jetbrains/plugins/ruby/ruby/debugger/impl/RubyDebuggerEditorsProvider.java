/*
 * Builds the Ruby documents in which debugger expressions are typed. When the position's file has
 * a document, the text is created with that file and with the offset where the position's line
 * starts, so names are resolved there; otherwise it is created with no file and offset 0.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

/**
 * Watches, evaluated expressions and breakpoint conditions are typed as Ruby, with names resolved
 * at the start of the line of the position they are evaluated at.
 */
public class RubyDebuggerEditorsProvider extends XDebuggerEditorsProvider {
  @NotNull
  public FileType getFileType() {
    return RubyFileType.RUBY;
  }

  @NotNull
  public Document createDocument(@NotNull Project project, @NotNull String text, @Nullable XSourcePosition sourcePosition) {
    // With no source position there is no file, and with no file there is no document.
    VirtualFile file = sourcePosition == null ? null : sourcePosition.getFile();
    Document document = file == null ? null : FileDocumentManager.getInstance().getDocument(file);
    if (document == null || sourcePosition.getLine() >= document.getLineCount()) {
      return RubyDebuggerSupportUtils.createDocument(text, project, null, 0);
    }
    return RubyDebuggerSupportUtils.createDocument(text, project, file, document.getLineStartOffset(sourcePosition.getLine()));
  }
}
