/*
 * Tries each expression on its own copy of the context and merges every non-null result into the
 * first one found, so all matching defs become alternatives.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import java.util.Arrays;
import java.util.List;

public class ParamDefOr extends ParamDefExpression {
  private final List<ParamDefExpression> expressions;

  public ParamDefOr(ParamDefExpression... expressions) {
    this.expressions = Arrays.asList(expressions);
  }

  public MatchResult match(MatchContext context) {
    MatchResult result = null;
    for (ParamDefExpression expression : expressions) {
      // A fresh copy per branch keeps one branch's advances and pushes from shifting the start
      // position of the next.
      MatchContext clone = context.copy();
      if (expression.canMatch(clone, false)) {
        MatchResult otherResult = expression.match(clone);
        if (otherResult != null) {
          if (result == null) {
            result = otherResult;
            continue;
          }

          result.addAlternatives(otherResult.getAlternatives(), otherResult.getContext());
        }
      }
    }
    return result;
  }
}
