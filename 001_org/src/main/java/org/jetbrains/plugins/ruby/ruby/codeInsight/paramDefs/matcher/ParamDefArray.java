/*
 * Matches an argument that must be an array literal, with its elements described by one inner
 * expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ArrayExpectedParamDef;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;

public class ParamDefArray extends ParamDefExpression {
  private final ParamDefExpression elementExpression;

  public ParamDefArray(ParamDefExpression elementExpression) {
    this.elementExpression = elementExpression;
  }

  public MatchResult match(MatchContext context) {
    if (context.atTarget()) {
      if (!(context.current() instanceof RArray)) {
        // The target sits at something other than an array, so the result reports that an array
        // was expected there.
        return new MatchResult(new ArrayExpectedParamDef(), context.paramContext());
      }
      // Descends to the array's first element before delegating, so the element expression walks
      // the array's contents.
      context.push((RPsiElement)context.current());
      return elementExpression.match(context);
    }
    return null;
  }

  @Override
  public boolean canMatch(MatchContext context, boolean atTheEndOfList) {
    // At the end of a list the array is tried without checking the element type.
    if (atTheEndOfList) return true;
    return context.current() instanceof RArray;
  }
}
