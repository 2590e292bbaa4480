/*
 * Walks Ruby PSI elements and reports to an AnnotationHolder. It produces error annotations for
 * constructs the language rejects: BEGIN blocks, class or module definitions inside a method,
 * aliasing an nth-reference global, non-local formal arguments and identifiers used as class or
 * module names. It adds a warning for an else block without rescue, and info annotations that only
 * set text attributes for highlighting. Every overridden visit method checks for cancellation
 * first, so a long pass can be abandoned. Identifier and call highlighting both go through
 * highlightCall. It prefers the registered call type's attribute key and falls back to the
 * method-name set loaded in the constructor.
 */
package org.jetbrains.plugins.ruby.ruby.lang.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefManager;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RLBeginStatementImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RubyAnnotatorVisitor extends RubyElementVisitor {
  /**
   * Target of every annotation this visitor creates; supplied once per visitor instance.
   */
  private final AnnotationHolder holder;

  public RubyAnnotatorVisitor(@NotNull final AnnotationHolder holder) {
    super();
    this.holder = holder;
    // Fetched once, before any visit runs, because highlightCall consults it for every call whose
    // type is UNKNOWN.
    methodNames = ParamDefManager.getInstance().getMethodNames();
  }

  /**
   * Method names known to ParamDefManager; used only as a highlighting fallback, never for errors.
   */
  private Set<String> methodNames;

  /**
   * A null message makes the info annotation purely visual: it recolors the element's range and
   * shows no text.
   */
  private void annotateWithAttributes(final PsiElement element, final TextAttributesKey keyToSet) {
    holder.createInfoAnnotation(element, null).setTextAttributes(keyToSet);
  }

  @Override
  public void visitElement(final PsiElement element) {
    ProgressManager.checkCanceled();
    // Delegating to super keeps the base visitor's default traversal after the cancellation check.
    super.visitElement(element);
  }

  @Override
  public void visitRAliasStatement(RAliasStatement element) {
    ProgressManager.checkCanceled();
    final RPsiElement psiOldName = element.getPsiOldName();
    // Only nth-reference globals (such as $1) are rejected as the aliased (old) name; other global
    // variables pass.
    if (psiOldName instanceof RGlobalVariable &&
        ((RGlobalVariable)psiOldName).getType() == RGlobalVariable.Type.NTH_REFERENCE) {
      holder.createErrorAnnotation(element, RBundle.message("annotation.error.cannot.make.alias.for.nth.variable"));
    }
  }

  @Override
  public void visitRLBeginStatement(RLBeginStatementImpl element) {
    ProgressManager.checkCanceled();
    // Only the nearest enclosing container matters: a BEGIN block is flagged when that container
    // is a method.
    final PsiElement parent = RubyPsiUtil.getParentContainer(element);
    if (parent instanceof RMethod) {
      holder.createErrorAnnotation(element, RBundle.message("annotation.error.begin.in.method"));
    }
  }

  @Override
  public void visitRFName(RFName element) {
    ProgressManager.checkCanceled();
    final RSymbol symbol = RSymbolNavigator.getSymbolByObject(element);
    // Method-name color is applied only when the name is not part of a symbol; symbols are colored
    // SYMBOL by visitRSymbol instead.
    if (symbol == null) {
      annotateWithAttributes(element, RubyHighlighter.METHOD_NAME);
    }
  }

  @Override
  public void visitRIdentifier(RIdentifier element) {
    ProgressManager.checkCanceled();

    // The error check is independent of the highlighting below, so one identifier can get both an
    // error and a color.
    if (RNameNavigator.getRName(element) != null) {
      holder.createErrorAnnotation(element, RBundle.message("annotation.error.class.module.name.must.be.constant"));
    }

    // The first matching branch wins: parameter before local variable before bare-statement call.
    if (element.isParameter()) {
      annotateWithAttributes(element, RubyHighlighter.PARAMETER);
    } else if (element.isLocalVariable()) {
      annotateWithAttributes(element, RubyHighlighter.LOCAL_VARIABLE);
    } else if (RCompoundStatementNavigator.isStatement(element)) {
      final String text = element.getName();
      highlightCall(element, text, RubyCallTypeRegistry.getInstance().getCallType(text));
    }
  }

  /**
   * With a known call type, only that type's key is used; a null key yields no annotation, and
   * methodNames is not consulted. For example, type UNKNOWN with a name present in methodNames
   * gives RUBY_SPECIFIC_CALL.
   */
  private void highlightCall(PsiElement element, String text, RubyCallType type) {
    if (type != RubyCallTypes.UNKNOWN) {
      final TextAttributesKey attKey = type.getHighlightAttributeKey();
      if (attKey != null) {
          annotateWithAttributes(element, attKey);
      }
    } else if (methodNames.contains(text)) {
      annotateWithAttributes(element, RubyHighlighter.RUBY_SPECIFIC_CALL);
    }
  }

  @Override
  public void visitRCall(RCall element) {
    ProgressManager.checkCanceled();
    PsiElement methodCall = element.getPsiCommand();
    // Unwrapping a possible call yields the inner command element, so only the command name is
    // colored and not the arguments.
    if (methodCall instanceof RPossibleCall) {
      methodCall = ((RPossibleCall)methodCall).getPossiblePsiCommand();
    }
    // A call with no resolvable command is left unannotated.
    if (methodCall != null) {
      final String callText = methodCall.getText();
      highlightCall(methodCall, callText, element.getCallType());
    }
  }

  @Override
  public void visitRClass(RClass element) {
    ProgressManager.checkCanceled();
    final PsiElement parent = element.getParentContainer();
    if (parent instanceof RMethod) {
      // The error is attached to the first child rather than the whole class, so the mark does not
      // span the entire definition.
      holder.createErrorAnnotation(element.getFirstChild(), RBundle.message("annotation.error.class.in.method"));
    }
  }

  @Override
  public void visitRModule(RModule element) {
    ProgressManager.checkCanceled();
    final PsiElement parent = element.getParentContainer();
    if (parent instanceof RMethod) {
      // The same rule as for classes: a module whose nearest container is a method is an error.
      holder.createErrorAnnotation(element.getFirstChild(), RBundle.message("annotation.error.module.in.method"));
    }
  }

  @Override
  public void visitRArgument(RArgument element) {
    ProgressManager.checkCanceled();

    // constants, instance, global and class variables not allowed
    final PsiElement child = element.getFirstChild();
    if (child instanceof RConstant) {
      holder.createErrorAnnotation(element, RBundle.message("annotation.error.formal.arg.cannot.be.constant"));
    }
    if (child instanceof RInstanceVariable) {
      holder.createErrorAnnotation(element, RBundle.message("annotation.error.formal.arg.cannot.be.inst.var"));
    }
    if (child instanceof RGlobalVariable) {
      holder.createErrorAnnotation(element, RBundle.message("annotation.error.formal.arg.cannot.be.global.var"));
    }
    if (child instanceof RClassVariable) {
      holder.createErrorAnnotation(element, RBundle.message("annotation.error.formal.arg.cannot.be.class.var"));
    }
  }

  @Override
  public void visitRSymbol(RSymbol element) {
    ProgressManager.checkCanceled();
    // Symbols and assoc keys share the SYMBOL attributes, so a hash key written in the newer
    // key-colon form looks like a symbol.
    annotateWithAttributes(element, RubyHighlighter.SYMBOL);
  }

  @Override
  public void visitRAssocKey(RAssocKey element) {
    ProgressManager.checkCanceled();
    annotateWithAttributes(element, RubyHighlighter.SYMBOL);
  }

  @Override
  public void visitRBodyStatement(RBodyStatement element) {
    ProgressManager.checkCanceled();
    final RElseBlock elseBlock = element.getElseBlock();
    // An else block counts as useless only when the body has zero rescue blocks; the warning is
    // placed on the else block itself.
    if (elseBlock != null && element.getRescueBlocks().isEmpty()) {
      holder.createWarningAnnotation(elseBlock, RBundle.message("annotation.error.else.without.rescue.is.useless"));
    }
  }
}
