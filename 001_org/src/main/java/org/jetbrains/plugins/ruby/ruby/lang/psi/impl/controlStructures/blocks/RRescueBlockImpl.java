/*
 * Represents one rescue clause of a body, found by RBodyStatementImpl.getRescueBlocks.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

/** rescue [classes] [=> var] then statements. */
public class RRescueBlockImpl extends RPsiElementBase implements RRescueBlock {
  public RRescueBlockImpl(ASTNode node) {
    super(node);
  }
}
