package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An access to a variable: the element where it happens.
 */
public interface Access {
  @NotNull
  RPsiElement getElement();
}
