/*
 * Wraps a parse-tree node and exposes as its value the first direct child that is an RPsiElement,
 * or null when no such child exists.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

public class RExpressionSubstitutionImpl extends RPsiElementBase implements RExpressionSubstitution {

  public RExpressionSubstitutionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Only direct children are checked, and any later RPsiElement children are ignored.
   */
  public RPsiElement getValue() {
    return PsiTreeUtil.getChildOfType(this, RPsiElement.class);
  }
}
