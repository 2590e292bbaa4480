package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/** A::B, the COLON_REFERENCE node: B looked up in A (or at the top for ::B). */
public class RColonReferenceImpl extends RReferenceBase implements RColonReference {
  public RColonReferenceImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRReference(this);
    } else {
      super.accept(visitor);
    }
  }
}
