package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;

/** A parameter of a method, block or lambda: a, a = 1, *a, &amp;a; its node type gives the kind. */
public class RArgumentImpl extends RPsiElementBase implements RArgument {
  public RArgumentImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRArgument(this);
    } else {
      super.accept(visitor);
    }
  }

  public ArgumentInfo.Type getType() {
    final IElementType type = getNode().getElementType();
    return type == RubyElementTypes.PREDEFINED_ARGUMENT ? ArgumentInfo.Type.PREDEFINED
      : type == RubyElementTypes.ARRAY_ARGUMENT ? ArgumentInfo.Type.ARRAY
      : type == RubyElementTypes.BLOCK_ARGUMENT ? ArgumentInfo.Type.BLOCK : ArgumentInfo.Type.SIMPLE;
  }

  public RIdentifier getIdentifier() {
    return RubyPsiUtil.getChildByFilter(this, RIdentifier.class, 0);
  }

  /** The parameter's name; a bare * or &amp; has none. */
  public String getName() {
    final RIdentifier identifier = getIdentifier();
    return identifier != null ? identifier.getName() : "";
  }

  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    return getIdentifier().setName(name);
  }
}
