/*
 * Sends Ruby visitors to visitRBreakStatement; the loop, block or lambda that break leaves is
 * found through getLoop inherited from RLoopJumpStatementBase.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RBreakStatementImpl extends RLoopJumpStatementBase implements RBreakStatement {
  public RBreakStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRBreakStatement(this);
    } else {
      super.accept(visitor);
    }
  }
}
