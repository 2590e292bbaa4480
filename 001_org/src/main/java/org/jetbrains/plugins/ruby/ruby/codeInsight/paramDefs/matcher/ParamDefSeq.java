/*
 * Matches a sequence of parameter-definition expressions against a context, returning the first
 * non-null result from an element whose canMatch allows it. If that result permits sibling
 * alternatives, later elements' results are merged into it. If no element matches, the context is
 * advanced until it reaches the target, yielding an unbound definition there, or null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.UnboundParamDef;

public class ParamDefSeq extends ParamDefExpression {
  private final List<ParamDefExpression> expressions;

  public ParamDefSeq(ParamDefExpression... defs) {
    expressions = Arrays.asList(defs);
  }

  public MatchResult match(MatchContext context) {
    for (int i = 0; i < expressions.size(); i++) {
      ParamDefExpression expression = expressions.get(i);
      // Only the final element receives true for the last-position flag.
      if (!expression.canMatch(context, i == expressions.size() - 1)) continue;
      // Snapshot taken before match, which may move the context; each later sibling gets its own
      // fresh copy.
      MatchContext clone = context.copy();
      MatchResult result = expression.match(context);
      if (result != null) {
        if (result.isNextSiblingAlternative() && i < expressions.size() - 1) {
          for (int j = i + 1; j < expressions.size(); j++) {
            MatchResult otherMatchResult = expressions.get(j).match(clone.copy());
            if (otherMatchResult != null) {
              result.addAlternatives(otherMatchResult.getAlternatives(), otherMatchResult.getContext());
              // Merging stops at the first sibling whose result does not allow further sibling
              // alternatives.
              if (!otherMatchResult.isNextSiblingAlternative()) {
                return result;
              }
            }
          }
        }
        return result;
      } else if (!context.advance()) {
        return null;
      }
    }
    // Fallback once every element was skipped or advanced past.
    do {
      if (context.atTarget()) return new MatchResult(UnboundParamDef.getInstance(), context.paramContext());
    } while (context.advance());
    return null;
  }
}
