/*
 * Code block whose closing kEND token can be found among its children, and which sends Ruby
 * visitors to their own visit method for it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.formatter.models.RWrapAndIndentCOMPSTMT;
import org.jetbrains.plugins.ruby.ruby.lang.formatter.models.wrap.RWrapLastChild;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RDoCodeBlockImpl extends RCodeBlockBase implements RDoCodeBlock, RWrapAndIndentCOMPSTMT, RWrapLastChild {
  public RDoCodeBlockImpl(ASTNode astNode) {
    super(astNode);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Ruby visitors get visitRDoCodeBlock; any other visitor falls back to the generic accept.
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRDoCodeBlock(this);
    } else {
      super.accept(visitor);
    }
  }

  public ASTNode getEndToken() {
    // Searches direct children only; findChildByType returns null when no kEND token is present.
    return getNode().findChildByType(RubyTokenTypes.kEND);
  }
}
