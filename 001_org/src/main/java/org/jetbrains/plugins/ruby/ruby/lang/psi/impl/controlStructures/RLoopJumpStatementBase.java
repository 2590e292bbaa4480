package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;

/** Base of break, next and redo: they leave or repeat the nearest loop, block or lambda around them. */
public abstract class RLoopJumpStatementBase extends RPsiElementBase {
  private static final TokenSet LOOPS = TokenSet.create(RubyElementTypes.WHILE_STATEMENT, RubyElementTypes.UNTIL_STATEMENT,
    RubyElementTypes.FOR_STATEMENT, RubyElementTypes.WHILE_MOD_STATEMENT, RubyElementTypes.UNTIL_MOD_STATEMENT);

  public RLoopJumpStatementBase(ASTNode node) {
    super(node);
  }

  /** The loop or block it leaves or repeats; null when a method, class, module or the file comes first. */
  @Nullable
  public RPsiElement getLoop() {
    for (PsiElement e = getParent(); e != null && !(e instanceof RContainer); e = e.getParent()) {
      if (e instanceof RCodeBlock || e instanceof RLambda || e.getNode() != null && LOOPS.contains(e.getNode().getElementType())) {
        return e instanceof RPsiElement ? (RPsiElement)e : null;
      }
    }
    return null;
  }
}
