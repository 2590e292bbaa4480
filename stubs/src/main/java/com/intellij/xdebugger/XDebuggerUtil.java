// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;
import com.intellij.xdebugger.impl.XSourcePositionImpl;

public class XDebuggerUtil {
  private static final XDebuggerUtil ourInstance = new XDebuggerUtil();

  public static XDebuggerUtil getInstance() {
    return ourInstance;
  }

  public XSourcePosition createPosition(VirtualFile file, int line) {
    return file == null ? null : XSourcePositionImpl.create(file, line);
  }

  /** Gives the processor the leaves of the line of the document, in order, until it answers false. */
  public void iterateLine(Project project, Document document, int line, Processor<PsiElement> processor) {
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    if (file == null || line < 0 || line >= document.getLineCount()) return;
    int end = document.getLineEndOffset(line);
    for (int offset = document.getLineStartOffset(line); offset < end; ) {
      PsiElement leaf = file.findElementAt(offset);
      if (leaf == null || !processor.process(leaf)) return;
      offset = leaf.getTextRange().getEndOffset();
    }
  }

  public <B> XBreakpointGroupingRule<B, ?> getGroupingByFileRule() {
    return new XBreakpointGroupingRule<B, Object>("by-file") {
    };
  }
}
