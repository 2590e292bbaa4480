package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/** A call with a brace block attached: the BRACE_BLOCK_CALL node. */
public class RBraceBlockCallImpl extends RBlockCallBase {
  public RBraceBlockCallImpl(ASTNode node) {
    super(node);
  }

  public RBraceBlockCallImpl(RBlockCallStub stub) {
    super(stub, (IStubElementType)RubyElementTypes.BRACE_BLOCK_CALL);
  }

  /** As for the other Ruby PSI (RPsiElementBase): the element's source text. */
  @NotNull
  public String getName() {
    return getText();
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRBlockCall(this);
    } else {
      super.accept(visitor);
    }
  }
}
