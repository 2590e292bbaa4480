/*
 * Sends Ruby visitors to visitRDStringLiteral, a visit method kept apart from other string
 * literals; any other visitor gets the inherited handling.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/**
 * A string literal with #{...} in it: "a#{b}".
 */
public class RDStringLiteralImpl extends RStringLiteralBase {
  public RDStringLiteralImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // This replaces the base's visitRStringLiteral dispatch, so a Ruby visitor meets this element
    // only through visitRDStringLiteral.
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRDStringLiteral(this);
    } else {
      super.accept(visitor);
    }
  }
}
