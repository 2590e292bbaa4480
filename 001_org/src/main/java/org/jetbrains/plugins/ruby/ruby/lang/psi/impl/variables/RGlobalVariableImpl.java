/*
 * PSI element for a Ruby global variable, built either from a parse-tree node or from an index
 * stub. It sends Ruby visitors to their dedicated callback and reports its name without the
 * leading "$". It checks a new name before renaming. Its reference is created against the
 * element's real context, and that reference is resolved through the symbol tree to produce an
 * inferred type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.NamedStub;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi.RGlobalVariableReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RGlobalVarHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.variables.RGlobalVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.presentation.RGlobalVariablePresentationUtil;

public class RGlobalVariableImpl extends RStubBasedPsiElementBase<RGlobalVariableStub> implements StubBasedPsiElement<RGlobalVariableStub>,
                                                                                                  RGlobalVariable {
  /**
   * Enclosing holder, found on the first getHolder call and cached for later calls.
   */
  private RGlobalVarHolder holder;
  /**
   * Kind supplied by whichever constructor built the element; it is unrelated to the RType
   * returned by getType(FileSymbolTree).
   */
  private final Type type;

  public RGlobalVariableImpl(ASTNode node, final Type type) {
    super(node);
    this.type = type;
  }

  /**
   * The stub-based constructor always registers the element as RubyElementTypes.GLOBAL, whatever
   * type is passed in.
   */
  public RGlobalVariableImpl(RGlobalVariableStub globalVariableStub, final Type type) {
    super(globalVariableStub, RubyElementTypes.GLOBAL);
    this.type = type;
  }

  public Type getType() {
    return type;
  }

  @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Ruby visitors get the global-variable callback; any other visitor falls back to the
        // generic handling in the base class.
        if (visitor instanceof RubyElementVisitor) {
            ((RubyElementVisitor)visitor).visitRGlobalVariable(this);
        } else {
            super.accept(visitor);
        }
    }

  @NotNull
  public RGlobalVarHolder getHolder() {
    // Walks up to the nearest RGlobalVarHolder ancestor only while nothing is cached; the
    // assertion states the precondition that such an ancestor exists.
    if (holder == null) {
      holder = PsiTreeUtil.getParentOfType(this, RGlobalVarHolder.class);
    }
    assert holder != null;
    return holder;
  }

  public Icon getIcon(int flags) {
    // Only declaring occurrences get the global-variable icon; plain usages return null.
    if (RubyPsiUtil.isDeclaration(this)) {
      return RGlobalVariablePresentationUtil.getIcon();
    }
    return null;
  }

  public String getName() {
    // When a stub is present, its stored name is used instead of the element text.
    final NamedStub stub = getStub();
    if (stub != null) {
      return stub.getName();
    }
    String name = getText();
    // Strips one leading dollar sign, so the text "$count" gives "count"; text without "$" is
    // returned unchanged.
    return name.startsWith("$") ? name.substring(1) : name;
  }

  public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
    // The new name must pass TextUtil.isCID, otherwise the rename fails with a localized message;
    // "$" is handed to setElementName together with the name, matching the form getName returns.
    if (!TextUtil.isCID(newName)) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", newName));
    }
    return RubyPsiUtil.setElementName(this, newName, "$");
  }

  @NotNull
    public RType getType(@Nullable final FileSymbolTree symbolTable) {
    // Resolves this element's reference with caching; an unresolved reference gives REmptyType
    // rather than null, so callers always get a type.
    final Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(symbolTable, getReference());
    return symbol != null ? RTypeFactory.createTypeBySymbol(symbolTable, symbol, Context.INSTANCE) : REmptyType.INSTANCE;
  }

  @Nullable
  public PsiReference getReference() {
    // Without a real context no reference is made, and getType then ends with REmptyType.
    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    return context != null ? new RGlobalVariableReference(getProject(), this, context) : null;
  }
}
