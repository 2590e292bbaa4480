/*
 * PSI element for a Ruby 1.9 lambda call that sends Ruby-aware visitors to their lambda-call hook.
 * It always reports itself as a call but offers no command name or command element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RLambdaCallImpl extends RPsiElementBase implements RLambdaCall {

  public RLambdaCallImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not Ruby-specific go through the base class, so generic PSI traversals
    // still reach this node.
    if (visitor instanceof RubyElementVisitor){
      ((RubyElementVisitor)visitor).visitRLambdaCall(this);
    }
    else{
      super.accept(visitor);
    }
  }

  @Override
  public PsiElement getPossiblePsiCommand() {
    return null;
  }

  @Override
  public String getPossibleCommand() {
    return null;
  }

  @Override
  public boolean isCall() {
    return true;
  }
}
