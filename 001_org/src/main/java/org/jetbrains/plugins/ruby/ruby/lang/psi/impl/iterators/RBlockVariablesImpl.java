/*
 * Flattens a block's parameter list, including nested parenthesised groups, into the identifiers
 * it binds, and gives an identifier's position in that order.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

import java.util.ArrayList;
import java.util.List;

/** The |a, (b, c), d = 1| of a block: the names the block binds, in order. */
public class RBlockVariablesImpl extends RPsiElementBase implements RBlockVariables {
  public RBlockVariablesImpl(ASTNode node) {
    super(node);
  }

  public List<RIdentifier> getVariables() {
    final List<RIdentifier> variables = new ArrayList<RIdentifier>();
    collectVariables(this, variables);
    return variables;
  }

  private static void collectVariables(PsiElement parent, List<RIdentifier> variables) {
    // The walk is depth-first in source order, so |a, (b, c), d| yields a, b, c, d. A child whose
    // first child is an identifier contributes it, an MLHS group is descended into, and anything
    // else, such as commas, is skipped.
    for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getFirstChild() instanceof RIdentifier) variables.add((RIdentifier)child.getFirstChild());
      else if (child.getNode().getElementType() == RubyElementTypes.MLHS) collectVariables(child, variables);
    }
  }

  /** The code block the variables belong to. */
  public RPsiElement getScope() {
    return (RPsiElement)getParent();
  }

  public int getNumber(RPsiElement element) {
    // The list is rebuilt on every call, and the result is -1 when the element is not one of the
    // bound identifiers.
    return getVariables().indexOf(element);
  }
}
