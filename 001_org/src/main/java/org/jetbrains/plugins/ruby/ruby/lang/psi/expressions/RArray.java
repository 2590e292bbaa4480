/*
 * Gives an array literal's elements as a non-null list of PSI elements.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An array: [a, b].
 */
public interface RArray extends RExpression {
  @NotNull
  List<RPsiElement> getElements();

}
