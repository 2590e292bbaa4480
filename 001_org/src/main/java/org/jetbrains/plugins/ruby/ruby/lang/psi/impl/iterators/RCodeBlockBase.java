/*
 * Base for code block elements: finds the block's parameter list, block-local variables and
 * statement body among its own children, and walks up to the block call that owns it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RBlockLocalVariables;

public abstract class RCodeBlockBase extends RPsiElementBase implements RCodeBlock {
  public RCodeBlockBase(ASTNode astNode) {
    super(astNode);
  }

  public RBlockVariables getBlockVariables() {
    // Uses index 0 of RubyPsiUtil.getChildByFilter for RBlockVariables; unlike the asserted
    // getters, this has no not-null contract.
    return RubyPsiUtil.getChildByFilter(this, RBlockVariables.class, 0);
  }

  @NotNull
  public RCompoundStatement getCompoundStatement() {
    // The statement body is expected in every block, as the assert states.
    RCompoundStatement compoundStatement = PsiTreeUtil.getChildOfType(this, RCompoundStatement.class);
    assert compoundStatement != null;
    return compoundStatement;
  }

  @NotNull
  public RBlockCall getBlockCall() {
    // Walks up the ancestors and takes the nearest RBlockCall, so a block nested inside another
    // block resolves to its own call.
    RBlockCall call = PsiTreeUtil.getParentOfType(this, RBlockCall.class);
    assert call != null;
    return call;
  }

  public RBlockLocalVariables getBlockLocalVariables() {
    // Looked up the same way as the block variables, with the same missing not-null contract.
    return RubyPsiUtil.getChildByFilter(this, RBlockLocalVariables.class, 0);
  }

}
