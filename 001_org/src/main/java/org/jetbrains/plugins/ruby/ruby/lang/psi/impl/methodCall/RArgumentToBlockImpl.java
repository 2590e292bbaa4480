package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArgumentToBlock;

/** &amp;a among the arguments of a call: a block passed on. */
public class RArgumentToBlockImpl extends RPsiElementBase implements RArgumentToBlock {
  public RArgumentToBlockImpl(ASTNode node) {
    super(node);
  }
}
