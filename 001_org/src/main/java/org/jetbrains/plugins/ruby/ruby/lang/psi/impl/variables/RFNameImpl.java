/*
 * PSI for the name in a method definition; its name is its source text, and renaming swaps in a
 * freshly built name node.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/** The name in a method definition: foo, foo=, [], +. */
public class RFNameImpl extends RPsiElementBase implements RFName {
  public RFNameImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRFName(this);
    } else {
      super.accept(visitor);
    }
  }

  @NotNull
  public String getName() {
    return getText();
  }

  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // Builds a new name node from the text and replaces this one. The returned element is the
    // replacement, so callers must use it and not this one, which has left the tree.
    return replace(RubyElementFactory.createFNameFromText(getProject(), name));
  }
}
