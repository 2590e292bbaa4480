/*
 * Defines line breakpoints for Ruby files and for view files recognized by the naming conventions.
 * canPutAt decides placement: it rejects other file types, files without a document and lines that
 * fail a check on the previous line end. It then walks the elements on the line and allows the
 * breakpoint only if a Ruby element is found outside whitespace and comments. Breakpoints carry no
 * properties, are grouped by file and use the Ruby editors provider for their expressions.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.breakpoints;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebuggerEditorsProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class RubyLineBreakpointType extends XLineBreakpointType<XBreakpointProperties> {
  public RubyLineBreakpointType() {
    super("ruby-line", RBundle.message("ruby.debugger.line.breakpoint.title"));
  }

  public boolean canPutAt(@NotNull final VirtualFile file, final int line, @NotNull final Project project) {
    FileType fileType = file.getFileType();
    if (fileType != RubyFileType.RUBY && !ViewsConventions.isViewFile(file)) {
      return false;
    }
    final boolean pureRubyFile = fileType == RubyFileType.RUBY;

    Document document = FileDocumentManager.getInstance().getDocument(file);
    // A file with no loaded document cannot be inspected, so no breakpoint is allowed.
    if (document == null) return false;

    // line is zero-based, so line - 1 is the previous line and exists only when line > 0. If the
    // element at that line's end is whitespace whose trimmed text is not empty, the line is
    // refused.
    if (line > 0) {
      // The PSI file is fetched only after the project is initialized; before that the answer is
      // false.
      if (!project.isInitialized()) return false;
      PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
      if (psiFile == null) return false;

      PsiElement element = psiFile.findElementAt(document.getLineEndOffset(line - 1));
      if (element instanceof PsiWhiteSpace) {
        if (!StringUtil.isEmpty(element.getText().trim())) {
          return false;
        }
      }
    }

    final Ref<Boolean> containsRubyElement = Ref.create(false);
    // iterateLine hands each element on the line to the processor; returning true continues and
    // returning false stops at the first qualifying Ruby element.
    XDebuggerUtil.getInstance().iterateLine(project, document, line, new Processor<PsiElement>() {
      public boolean process(PsiElement psiElement) {
        if (psiElement instanceof PsiWhiteSpace) {
          return true;
        }
        PsiComment commentParent = PsiTreeUtil.getParentOfType(psiElement, PsiComment.class, false);
        if (commentParent != null) {
          return true;
        }
        RPsiElement rubyParent = PsiTreeUtil.getParentOfType(psiElement, RPsiElement.class, false);
        if (rubyParent != null) {
          if (pureRubyFile) {
            // in plain Ruby files only the first leaf of a Ruby element counts
            PsiElement deepestFirst = PsiTreeUtil.getDeepestFirst(rubyParent);
            // A leaf that is not the first leaf of its nearest Ruby ancestor is skipped, such as
            // the closing token of an expression begun earlier. In view files any leaf under a
            // Ruby element qualifies.
            if (deepestFirst != psiElement) {
              return true;
            }
          }
          containsRubyElement.set(true);
          return false;
        }
        return true;
      }
    });
    return containsRubyElement.get();
  }

  @Override
  @Nullable
  public XBreakpointProperties createBreakpointProperties(@NotNull VirtualFile file, int line) {
    // Line breakpoints carry no custom properties.
    return null;
  }

  /**
   * One provider instance is created per breakpoint type and returned on every call.
   */
  private final RubyDebuggerEditorsProvider editorsProvider = new RubyDebuggerEditorsProvider();

  @Override
  public List<XBreakpointGroupingRule<XLineBreakpoint<XBreakpointProperties>, ?>> getGroupingRules() {
    // Raw type so that the file rule fits the generic list type; the only grouping is by file.
    final XBreakpointGroupingRule rule = XDebuggerUtil.getInstance().getGroupingByFileRule();
    return Arrays.asList(rule);
  }

  @Override
  public XDebuggerEditorsProvider getEditorsProvider() {
    return editorsProvider;
  }


  @Override
  public String getBreakpointsDialogHelpTopic() {
    return "reference.dialogs.breakpoints";
  }
}
