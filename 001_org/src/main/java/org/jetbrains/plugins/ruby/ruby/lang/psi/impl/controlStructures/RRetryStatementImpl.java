/*
 * Sends Ruby visitors to visitRRetryStatement and finds the rescue block a retry belongs to.
 * Unlike break, next and redo, it looks for a rescue block rather than a loop.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRetryStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/** retry: runs the begin block again from the rescue block it stands in. */
public class RRetryStatementImpl extends RPsiElementBase implements RRetryStatement {
  public RRetryStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRRetryStatement(this);
    } else {
      super.accept(visitor);
    }
  }

  /** The rescue block around it, within its method, class, module or file. */
  @Nullable
  public RPsiElement getRetryContext() {
    // Strict search starts at the parent and stops at the first RContainer, so a retry inside a
    // method defined within a rescue block gets null rather than the outer rescue.
    return PsiTreeUtil.getParentOfType(this, RRescueBlock.class, true, RContainer.class);
  }
}
