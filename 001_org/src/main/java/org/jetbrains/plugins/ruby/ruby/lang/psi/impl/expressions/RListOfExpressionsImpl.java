package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

import java.util.List;

/** a, b, c: the arguments of a call, or the classes after rescue. */
public class RListOfExpressionsImpl extends RPsiElementBase implements RListOfExpressions {
  public RListOfExpressionsImpl(ASTNode node) {
    super(node);
  }

  @NotNull
  public List<RPsiElement> getElements() {
    return RubyPsiUtil.getChildrenByFilter(this, RPsiElement.class);
  }

  /** The element at the index, or null past the end. */
  public RPsiElement getElement(int index) {
    final List<RPsiElement> elements = getElements();
    return index < elements.size() ? elements.get(index) : null;
  }
}
