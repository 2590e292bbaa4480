/*
 * Sends Ruby visitors to visitRBodyStatement and gives the parts of a body by child type. Each
 * getter looks only at direct children, so a rescue or else nested deeper inside the statements is
 * not counted.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

import java.util.List;

/** The body of a definition or begin: statements, then rescue blocks, else and ensure. */
public class RBodyStatementImpl extends RPsiElementBase implements RBodyStatement {
  public RBodyStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRBodyStatement(this);
    } else {
      super.accept(visitor);
    }
  }

  @NotNull
  public RCompoundStatement getCompoundStatement() {
    // The first compound statement child holds the main statements, ahead of any rescue, else or
    // ensure.
    return RubyPsiUtil.getChildByFilter(this, RCompoundStatement.class, 0);
  }

  @NotNull
  public List<RRescueBlock> getRescueBlocks() {
    // All rescue block children, in source order, so handlers keep the order in which they are
    // tried.
    return RubyPsiUtil.getChildrenByFilter(this, RRescueBlock.class);
  }

  @Nullable
  public RElseBlock getElseBlock() {
    // The first else block child, or null when the body has none.
    return RubyPsiUtil.getChildByFilter(this, RElseBlock.class, 0);
  }
}
