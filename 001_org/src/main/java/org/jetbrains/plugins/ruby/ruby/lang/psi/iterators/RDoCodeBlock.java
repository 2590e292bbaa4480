package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import com.intellij.lang.ASTNode;

/**
 * A block in do ... end.
 */
public interface RDoCodeBlock extends RCodeBlock {
  ASTNode getEndToken();

}
