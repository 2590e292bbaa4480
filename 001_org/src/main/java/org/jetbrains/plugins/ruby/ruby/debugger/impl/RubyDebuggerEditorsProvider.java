package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

/**
 * The editors of watches and breakpoint conditions: Ruby code, whose names resolve at the
 * place the debugger is stopped at (the line's start), when there is one.
 */
public class RubyDebuggerEditorsProvider extends XDebuggerEditorsProvider {
  public FileType getFileType() {
    return RubyFileType.RUBY;
  }

  public Document createDocument(Project project, String text, XSourcePosition sourcePosition) {
    if (sourcePosition == null) {
      return RubyDebuggerSupportUtils.createDocument(text, project, null, 0);
    }
    final Document document = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(sourcePosition.getFile());
    final int offset = document == null ? 0 : document.getLineStartOffset(Math.min(sourcePosition.getLine(), Math.max(0, document.getLineCount() - 1)));
    return RubyDebuggerSupportUtils.createDocument(text, project, sourcePosition.getFile(), offset);
  }
}
