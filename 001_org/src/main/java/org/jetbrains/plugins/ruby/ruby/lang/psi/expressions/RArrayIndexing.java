/*
 * Splits an indexing into its receiver, which may be null, and a non-null list of index
 * expressions.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An indexing: a[i].
 */
public interface RArrayIndexing extends RExpression {
  @Nullable
  RPsiElement getReceiver();

  
  @NotNull
  List<RPsiElement> getIndexes();

}
