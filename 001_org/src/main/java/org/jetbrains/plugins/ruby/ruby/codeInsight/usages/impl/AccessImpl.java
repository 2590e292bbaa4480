/*
 * Holds the PSI element of an access; getElement is final, so subclasses always report the element
 * given at construction.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class AccessImpl implements Access {
  private final RPsiElement element;

  public AccessImpl(RPsiElement element) {
    this.element = element;
  }

  @Override
  @NotNull
  public final RPsiElement getElement() {
    RPsiElement element = this.element;
    if (element == null) {
      throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/codeInsight/usages/impl/AccessImpl.getElement" +
                                      " must not return null");
    }
    return element;
  }
}
