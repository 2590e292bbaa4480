/*
 * Exposes a comma-separated list both as a whole non-null list and element by element through
 * getElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A comma-separated list of expressions.
 */
public interface RListOfExpressions extends RPsiElement {
  @NotNull
  List<RPsiElement> getElements();


  RPsiElement getElement(int index);
}
