/*
 * Splits a qualified reference into the receiver before the dot or double colon and the value
 * after it; either may be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A qualified reference: a.b, A::B.
 */
public interface RReference extends RExpression {
  @Nullable
  RPsiElement getReceiver();

  
  @Nullable
  RPsiElement getValue();

}
