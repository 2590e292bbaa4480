package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

import java.util.ArrayList;
import java.util.List;

/** A comma-separated list of expressions (a call's arguments, an array's elements): the expressions, without commas and parentheses. */
public class RListOfExpressionsImpl extends RPsiElementBase implements RListOfExpressions {
  public RListOfExpressionsImpl(ASTNode node) {
    super(node);
  }

  @NotNull
  public List<RPsiElement> getElements() {
    final List<RPsiElement> elements = new ArrayList<RPsiElement>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof RPsiElement) elements.add((RPsiElement)child);
    }
    return elements;
  }

  public RPsiElement getElement(int index) {
    return getElements().get(index);
  }
}
