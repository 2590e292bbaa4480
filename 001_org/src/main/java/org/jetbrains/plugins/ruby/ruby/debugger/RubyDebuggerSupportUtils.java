/*
 * Static helpers that link Ruby PSI to the debugger UI. createDocument builds an expression code
 * fragment and uses getContextElement to find its resolution context, which is the first code
 * element on the line at the given offset. getExpressionAtOffset picks the text range of an
 * expression under the caret that is fit to evaluate. addRubyVariablesToNode turns the variables
 * reported by the debugger into child value nodes. The class keeps no state and has a private
 * constructor, so it cannot be instantiated.
 */
package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValue;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.debugger.values.RubyDebugValueFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.rubyforge.debugcommons.model.RubyVariable;

public class RubyDebuggerSupportUtils {
    private RubyDebuggerSupportUtils() {
    }

    /**
     * Without a context file the fragment gets a null context element. The returned document is
     * the one PsiDocumentManager associates with the new fragment.
     */
    public static Document createDocument(@NotNull final String expression,
                                          @NotNull final Project project,
                                          @Nullable final VirtualFile contextFile,
                                          final int contextOffset) {
        RPsiElement contextElement = null;
        if (contextFile != null) {
            contextElement = getContextElement(contextFile, contextOffset, project);
        }

        RubyExpressionCodeFragment codeFragment = RubyElementFactory.
                createExpressionCodeFragment(project, expression, contextElement, true);

        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        return documentManager.getDocument(codeFragment);
    }


    /**
     * Scans forward from the offset along its line, skipping whitespace and comments, and returns
     * the control-flow node element of the first other leaf. It returns null for an invalid file,
     * a missing document or PSI file, a missing element, or a line that holds only whitespace and
     * comments from the offset onward.
     */
    @Nullable
    public static RPsiElement getContextElement(@NotNull final VirtualFile virtualFile,
                                                final int offset,
                                                @NotNull final Project project) {
        if (!virtualFile.isValid()) {
            return null;
        }
        final Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        final PsiFile file = PsiManager.getInstance(project).findFile(virtualFile);
        if (file == null || document == null) return null;

        int curOffset = offset;

        // The end offset of the starting line bounds the scan, so it never moves on to a later
        // line.
        int lineNumber = document.getLineNumber(curOffset);
        int lineEndOffset = document.getLineEndOffset(lineNumber);

        PsiElement element;
        // Because this is a do-while loop, the element at the starting offset is examined even
        // when that offset already equals the line end.
        do {
            element = file.findElementAt(curOffset);
            if (element == null) {
                return null;
            }
            if (element instanceof PsiWhiteSpace || element instanceof PsiComment) {
                // The next probe starts one past the skipped element's end offset, so a whitespace
                // run with range 20 to 35 moves the probe to 36.
                curOffset = element.getTextRange().getEndOffset() + 1;
            } else {
                return RControlFlowBuilder.getControlFlowNodeElement(element);
            }
        } while (curOffset < lineEndOffset);

        return null;
    }

    /**
     * Returns the range to evaluate only for local variables and parameters, fields, global
     * variables, and expressions that resolve to a module, class or constant. Any other
     * expression, or a document with no PSI file, yields null.
     */
    @Nullable
    public static TextRange getExpressionAtOffset(@NotNull Project project,
                                                  @NotNull Document document,
                                                  int offset) {
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
        if (file == null) {
            return null;
        }

        PsiElement element = file.findElementAt(offset);
        final RExpression expr = RubyPsiUtil.getCoveringExpression(element);
        if (expr == null) {
            return null;
        }
        if (expr instanceof RIdentifier) {
            RIdentifier identifier = (RIdentifier) expr;
            // A bare identifier qualifies only when it declares a parameter or is a local
            // variable.
            if (identifier.isParameterDeclaration() || identifier.isLocalVariable()) {
                return identifier.getTextRange();
            }
        }
        if ((expr instanceof RField) || (expr instanceof RGlobalVariable)) {
            return expr.getTextRange();
        }

        // Symbol resolution runs only when the syntactic checks above have not already returned a
        // range.
        final Symbol resolvedSymbol = ResolveUtil.resolveToSymbolWithCaching(expr);
        if (resolvedSymbol != null && Types.MODULE_OR_CLASS_OR_CONSTANT.contains(resolvedSymbol.getType())) {
            return expr.getTextRange();
        }

        return null;
    }

    /**
     * Does nothing if the node is already obsolete. Otherwise it creates one value per variable,
     * named after that variable and passing topframe through, and adds all of them in a single
     * call. The true argument marks this as the last batch.
     */
    public static void addRubyVariablesToNode(@NotNull final XCompositeNode node,
                                              @NotNull final RubyVariable[] vars, boolean topframe) {
        if (node.isObsolete()) return;

        List<XValue> children = new ArrayList<XValue>();
        for (RubyVariable var : vars) {
            children.add(RubyDebugValueFactory.create(var.getName(), var, topframe));
        }

        node.addChildren(children, true);
    }
}
