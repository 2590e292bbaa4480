/*
 * Base type for expressions that match call arguments against a param-def description.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import org.jetbrains.annotations.Nullable;

public abstract class ParamDefExpression {
  @Nullable
  public abstract MatchResult match(MatchContext context);

  /**
   * By default an expression may be tried at any position.
   */
  public boolean canMatch(MatchContext context, boolean atTheEnd) {
    return true;
  }
}
