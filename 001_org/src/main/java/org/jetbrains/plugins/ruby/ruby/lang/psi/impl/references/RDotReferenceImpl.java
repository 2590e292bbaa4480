/*
 * PSI for a dot-qualified reference that reports itself as a call, offering its whole node and
 * full text as the possible command.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/** a.b, the DOT_REFERENCE node: a call of b on a, dispatched through its qualified reference. */
public class RDotReferenceImpl extends RReferenceBase implements RDotReference {
  public RDotReferenceImpl(ASTNode node) {
    super(node);
  }

  public PsiElement getPossiblePsiCommand() {
    return this;
  }

  public String getPossibleCommand() {
    // This is the full source text, so for a.b the command is a.b, not just b.
    return getText();
  }

  public boolean isCall() {
    return true;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // Ruby visitors get the dot-reference callback; any other visitor uses the generic dispatch.
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRDotReference(this);
    } else {
      super.accept(visitor);
    }
  }
}
