/*
 * Marks the brace form of a code block; all its behaviour comes from RCodeBlockBase.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock;

/** A block in braces: { |a| ... }. */
public class RBraceCodeBlockImpl extends RCodeBlockBase implements RBraceCodeBlock {
  public RBraceCodeBlockImpl(ASTNode astNode) {
    super(astNode);
  }
}
