/*
 * Holds the statements of a file, a body or a block as its children. getStatements keeps them in
 * source order.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

import java.util.List;

/** A sequence of statements (COMPSTMT): a file's, a body's, a block's. */
public class RCompoundStatementImpl extends RPsiElementBase implements RCompoundStatement {
  public RCompoundStatementImpl(ASTNode node) {
    super(node);
  }

  @NotNull
  public List<RPsiElement> getStatements() {
    // Statements are the children of type RPsiElement; any child of another type is not counted as
    // a statement.
    return RubyPsiUtil.getChildrenByFilter(this, RPsiElement.class);
  }
}
