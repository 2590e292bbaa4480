// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;

/** Helpers of the debugger framework. */
public class XDebuggerUtil {
  private static final XDebuggerUtil ourInstance = new XDebuggerUtil();

  public static XDebuggerUtil getInstance() {
    return ourInstance;
  }

  /** Gives the processor the leaf elements of a line (0-based), in order, until it returns false. */
  public void iterateLine(Project project, Document document, int line, Processor<PsiElement> processor) {
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    if (file == null) return;
    int offset = document.getLineStartOffset(line);
    int end = document.getLineEndOffset(line);
    while (offset < end) {
      PsiElement element = file.findElementAt(offset);
      if (element == null || !processor.process(element)) return;
      offset = Math.max(offset + 1, element.getTextRange().getEndOffset());
    }
  }

  /** Groups line breakpoints by the URL of their file. */
  public <B> XBreakpointGroupingRule<B, ?> getGroupingByFileRule() {
    return new XBreakpointGroupingRule<B, String>("by-file", "Group by File") {
      public String getGroup(B breakpoint) {
        return breakpoint instanceof XLineBreakpoint ? ((XLineBreakpoint<?>)breakpoint).getFileUrl() : null;
      }
    };
  }
}
