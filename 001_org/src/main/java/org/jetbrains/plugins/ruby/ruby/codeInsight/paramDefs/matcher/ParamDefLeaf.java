/*
 * Matches one argument position with a fixed param def, succeeding only when the current element
 * is the target or contains it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;

public class ParamDefLeaf extends ParamDefExpression {
  private final ParamDef def;

  public ParamDefLeaf(ParamDef def) {
    this.def = def;
  }

  public ParamDef getDef() {
    return def;
  }

  @Nullable
  public MatchResult match(MatchContext context) {
    if (context.atTarget()) return new MatchResult(def, context.paramContext());
    return null;
  }

  @Override
  public boolean canMatch(MatchContext context, boolean atTheEndOfList) {
    PsiElement element = context.current();
    // Pairs and association lists are refused, so they are left to hash expressions.
    return !(element instanceof RAssoc) && !(element instanceof RAssocList);
  }
}
