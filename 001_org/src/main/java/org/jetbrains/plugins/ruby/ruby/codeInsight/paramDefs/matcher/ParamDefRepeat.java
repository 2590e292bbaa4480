package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;

/**
 * Matches an inner expression against consecutive arguments, allowing up to maxCount tries.
 */
public class ParamDefRepeat extends ParamDefExpression {
  private final ParamDefExpression expression;
  private final int minCount;
  private final int maxCount;

  public ParamDefRepeat(ParamDefExpression expression, int minCount, int maxCount) {
    this.expression = expression;
    this.minCount = minCount;
    this.maxCount = maxCount;
  }

  @Override
  public boolean canMatch(MatchContext context, boolean atTheEndOfList) {
    return expression.canMatch(context, false);
  }

  public MatchResult match(MatchContext context) {
    // Example with minCount 1 and maxCount 3: a target at the second argument matches on count 2,
    // which is above 1, so the result is flagged; if nothing matches, the loop stops after the
    // third try.
    int count = 0;
    do {
      count++;

      MatchResult res = expression.match(context);
      if (res != null) {
        if (count > minCount) {
          res.nextSiblingIsAlternative();
        }
        return res;
      }

      if (count == maxCount) return null;
      // Stops before a pair or association list, so hash arguments are left to later expressions.
      if (context.peekNext() instanceof RAssoc || context.peekNext() instanceof RAssocList) return null;
    } while (context.advance());
    return null;
  }
}
