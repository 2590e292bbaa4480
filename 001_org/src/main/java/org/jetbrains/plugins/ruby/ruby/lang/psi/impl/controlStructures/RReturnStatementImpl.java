/*
 * Sends Ruby visitors to visitRReturnStatement; any other visitor gets the inherited handling. It
 * extends the plain element base, so it has no getLoop lookup like break, next and redo.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RReturnStatementImpl extends RPsiElementBase implements RReturnStatement {
  public RReturnStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRReturnStatement(this);
    } else {
      super.accept(visitor);
    }
  }
}
