package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefMatcher;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi.RConstantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

import java.util.Collections;
import java.util.List;

/**
 * A constant: A, or the B of A::B. It resolves through the symbol tree like other names.
 */
public class RConstantImpl extends RPsiElementBase implements RConstant {
  public RConstantImpl(ASTNode node) {
    super(node);
  }

  /** Whether the element is the name completion puts where the caret is. */
  public static boolean isDummyIdentifier(@Nullable PsiElement element) {
    return element != null && element.getText().startsWith(CompletionUtil.DUMMY_IDENTIFIER_TRIMMED);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRConstant(this);
    } else {
      super.accept(visitor);
    }
  }

  @NotNull
  public String getName() {
    return getText();
  }

  public PsiElement setName(@NotNull String newName) throws IncorrectOperationException {
    if (!TextUtil.isConstId(newName)) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", newName));
    }
    return RubyPsiUtil.setElementName(this, newName, null);
  }

  /** Whether it is assigned here: A = 1, or the B of A::B = 1. */
  public boolean isDeclaration() {
    final PsiElement parent = getParent();
    return RubyPsiUtil.isDeclaration(this) || parent instanceof RColonReference && ((RColonReference)parent).getValue() == this && RubyPsiUtil.isDeclaration(parent);
  }

  /** Whether it stands where a parameter definition of a call matches, which then offers the names. */
  public boolean isParameter() {
    return ParamDefMatcher.match(this) != null;
  }

  public List<String> getQualifiedName() {
    final PsiElement parent = getParent();
    if (parent instanceof RColonReference && ((RColonReference)parent).getValue() == this) {
      return RNameUtil.getPath(parent);
    }
    return Collections.singletonList(getName());
  }

  /** None for a name being declared or the B of A::B, which A::B's own reference resolves. */
  @Nullable
  public PsiReference getReference() {
    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    return context != null && ResolveUtil.canCreateReference(this) ? new RConstantReference(getProject(), this, context) : null;
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree symbolTable) {
    // a constant names a module, a class or a value: its members are looked up as the class object's
    return RTypeFactory.createTypeBySymbol(symbolTable, ResolveUtil.resolveToSymbolWithCaching(symbolTable, getReference()), Context.CLASS);
  }
}
