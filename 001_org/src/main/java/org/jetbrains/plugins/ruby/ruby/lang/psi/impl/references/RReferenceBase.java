package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import java.util.regex.Pattern;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

/**
 * Base of the qualified references a.b and A::B: the receiver is the left part (none for ::B),
 * the value the right part; the reference resolves the value among the receiver type's members.
 */
public abstract class RReferenceBase extends RPsiElementBase implements RReference {
  /** A fully qualified constant name: A::B::C or ::A::B. */
  public static final Pattern FQN = Pattern.compile("(::)?[A-Z]\\w*(::[A-Z]\\w*)*");

  public RReferenceBase(ASTNode astNode) {
    super(astNode);
  }

  @Nullable
  public RPsiElement getReceiver() {
    final RPsiElement[] parts = PsiTreeUtil.getChildrenOfType(this, RPsiElement.class);
    return parts != null && parts.length > 1 ? parts[0] : null;
  }

  @Nullable
  public RPsiElement getValue() {
    final RPsiElement[] parts = PsiTreeUtil.getChildrenOfType(this, RPsiElement.class);
    return parts != null ? parts[parts.length - 1] : null;
  }

  /** A.new: the call creates an object of the receiver's class. */
  public boolean isConstructorLike() {
    final RPsiElement value = getValue();
    return getReceiver() != null && value != null && "new".equals(value.getText());
  }

  @Override
  public PsiReference getReference() {
    final RPsiElement receiver = getReceiver();
    final RPsiElement value = getValue();
    return receiver != null && value != null ? new RQualifiedReference(receiver, this, value) : null;
  }

  /** A.new is an object of class A; other references have the type of what they resolve to. */
  @NotNull
  public RType getType(@Nullable FileSymbolTree fileSymbolTree) {
    if (isConstructorLike()) {
      final Symbol cls = ResolveUtil.resolveToSymbolWithCaching(fileSymbolTree, getReceiver().getReference());
      if (cls != null && Types.MODULE_OR_CLASS.contains(cls.getType())) return RTypeFactory.createTypeBySymbol(fileSymbolTree, cls, Context.INSTANCE);
    }
    final PsiReference ref = getReference();
    final Symbol symbol = ref instanceof RQualifiedReference ? ((RQualifiedReference)ref).resolveToSymbol(fileSymbolTree).getSymbol() : null;
    final RType type = symbol != null ? RTypeUtil.getTypeFromTypedSymbol(fileSymbolTree, this, symbol) : null;
    return type != null ? type : REmptyType.INSTANCE;
  }
}
