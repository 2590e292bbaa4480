/*
 * Sends Ruby visitors to visitRLBeginStatement; any other visitor gets the inherited handling. It
 * implements no statement interface of its own, only the base element behaviour.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/** BEGIN { ... }: code run before the rest of the file. */
public class RLBeginStatementImpl extends RPsiElementBase {
  public RLBeginStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRLBeginStatement(this);
    } else {
      super.accept(visitor);
    }
  }
}
