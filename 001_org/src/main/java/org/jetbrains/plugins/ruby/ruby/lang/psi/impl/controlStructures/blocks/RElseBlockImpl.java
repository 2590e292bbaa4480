package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

/** else and its statements, of a body or of a control structure. */
public class RElseBlockImpl extends RPsiElementBase implements RElseBlock {
  public RElseBlockImpl(ASTNode node) {
    super(node);
  }
}
