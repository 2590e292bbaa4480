package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArgumentToBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

import java.util.Collections;
import java.util.List;

/**
 * Base of inspections of method calls: each call (foo(1), a.foo 1, foo { }, a bare foo) is
 * resolved to the method it calls and handed over with its arguments; A.new(...) goes to A's
 * initialize, or to processNewCall when A has none.
 */
public abstract class MethodCallInspectionVisitorBase extends RubyInspectionVisitor {
  protected MethodCallInspectionVisitorBase(@NotNull ProblemsHolder holder) {
    super(holder);
  }

  /** A.new(arguments) where A defines no initialize. */
  protected abstract void processNewCall(RPsiElement element, @NotNull List<RPsiElement> arguments);

  protected abstract void processCall(@Nullable FileSymbolTree sourceFileTree, @NotNull PsiElement methodCallExpression, Symbol symbol,
                                      RPsiElement problemElement, @NotNull List<RPsiElement> actualArguments);

  /** The counts of a call with a block; arrayToArgIndex and hashIndex are -1 where there is no *a or hash argument. */
  protected abstract void processCall(@Nullable FileSymbolTree sourceFileTree, @NotNull PsiElement methodCallExpression, Symbol symbol,
                                      RPsiElement problemElement, int realArgumentsCount, int arrayToArgIndex, int hashIndex,
                                      boolean hasCodeBlock);

  public void visitRCall(RCall call) {
    final PsiElement command = call.getPsiCommand();
    if (command instanceof RPsiElement) check(call, (RPsiElement)command, call.getArguments());
    super.visitRCall(call);
  }

  public void visitRIdentifier(RIdentifier identifier) {
    // a bare name that is no variable is a call without arguments
    if (RCompoundStatementNavigator.isStatement(identifier) && !identifier.isParameter() && !identifier.isLocalVariable()) {
      check(identifier, identifier, Collections.<RPsiElement>emptyList());
    }
  }

  private void check(PsiElement callExpression, RPsiElement command, List<RPsiElement> arguments) {
    final FileSymbolTree tree = command.getFileSymbolTree();
    Symbol symbol;
    if (command instanceof RReferenceBase && ((RReferenceBase)command).isConstructorLike()) {
      final RPsiElement receiver = ((RReferenceBase)command).getReceiver();
      final Symbol cls = receiver != null ? ResolveUtil.resolveToSymbolWithCaching(tree, receiver.getReference()) : null;
      if (cls == null || !Types.MODULE_OR_CLASS.contains(cls.getType())) return;
      symbol = SymbolUtil.findSymbol(tree, cls, "initialize", false, Types.METHODS, Context.INSTANCE_PRIVATE);
      if (symbol == null) {
        processNewCall(command, arguments);
        return;
      }
    }
    else {
      symbol = ResolveUtil.resolveToSymbolWithCaching(tree, command.getReference());
    }
    if (symbol == null) return;
    if (callExpression.getParent() instanceof RBlockCall) {
      int count = arguments.size();
      if (count > 0 && arguments.get(count - 1) instanceof RArgumentToBlock) count--;
      processCall(tree, callExpression, symbol, command, count, findArrayToArgIndex(arguments), findHashIndex(arguments), true);
    }
    else {
      processCall(tree, callExpression, symbol, command, arguments);
    }
  }

  /** Where *a stands among the arguments, or -1. */
  protected static int findArrayToArgIndex(@NotNull List<RPsiElement> arguments) {
    for (int i = 0; i < arguments.size(); i++) {
      if (arguments.get(i).getNode().getElementType() == RubyElementTypes.SPLAT) return i;
    }
    return -1;
  }

  /** Where a hash without braces (a => 1) stands among the arguments, or -1. */
  protected static int findHashIndex(@NotNull List<RPsiElement> arguments) {
    for (int i = 0; i < arguments.size(); i++) {
      if (arguments.get(i) instanceof RAssocList) return i;
    }
    return -1;
  }
}
