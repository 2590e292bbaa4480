// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.lookup.LookupElement;

/** The value of a template variable: what it gives, quickly if it can, and the choices its popup lists. */
public abstract class Expression {
  public abstract Result calculateResult(ExpressionContext context);

  public abstract Result calculateQuickResult(ExpressionContext context);

  public abstract LookupElement[] calculateLookupItems(ExpressionContext context);
}
