/*
 * Represents a Ruby call with an attached code block, built either from a syntax node or from a
 * stub. Each query looks up direct children: the call child supplies command information and the
 * fallback type, and the block child serves as the loop body. Type resolution first asks
 * registered type providers, then falls back to the call's own type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

public abstract class RBlockCallBase extends RStubBasedPsiElementBase<RBlockCallStub> implements RBlockCall, StubBasedPsiElement<RBlockCallStub> {

  public RBlockCallBase(ASTNode node) {
    super(node);
  }

  public RBlockCallBase(RBlockCallStub stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree fileSymbolTree) {

    // Providers are tried in registration order; the first non-null type is returned, so later
    // providers and the call fallback are skipped.
    RubyTypeProvider[] typeProviders = Extensions.getExtensions(RubyTypeProvider.EP_NAME);
    for (RubyTypeProvider typeProvider : typeProviders) {
      RType type = typeProvider.createTypeByRExpression(fileSymbolTree, this);
      if (type == null) continue;
      return type;
    }

    RPossibleCall call = getCall();
    // When the call child is not an expression, the empty type is returned instead of null,
    // keeping the NotNull contract.
    return (call instanceof RExpression) ? ((RExpression)call).getType(fileSymbolTree) : REmptyType.INSTANCE;
  }

  @NotNull
  public RPossibleCall getCall() {
    // Takes the first direct child implementing RPossibleCall; the assertion requires such a child
    // to exist.
    RPossibleCall childOfType = PsiTreeUtil.getChildOfType(this, RPossibleCall.class);
    assert childOfType != null;
    return childOfType;
  }

  @NotNull
  public RCodeBlock getBlock() {
    // The first direct child that is a code block; the assertion requires one.
    RCodeBlock rCodeBlock = PsiTreeUtil.getChildOfType(this, RCodeBlock.class);
    assert rCodeBlock != null;
    return rCodeBlock;
  }

  // loops interface implementation

  public RPsiElement getLoopBody() {
    // The attached block is what repeats when this call is treated as a loop.
    return getBlock();
  }

  // possible call implementation

  @Nullable
  public PsiElement getPossiblePsiCommand() {
    return getCall().getPossiblePsiCommand();
  }


  public String getPossibleCommand() {
    return getCall().getPossibleCommand();
  }

  public boolean isCall() {
    // A block call always counts as a call, whatever its call child reports.
    return true;
  }


}
