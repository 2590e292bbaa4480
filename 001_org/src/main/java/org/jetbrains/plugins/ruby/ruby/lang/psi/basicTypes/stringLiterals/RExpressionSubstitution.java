package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An interpolation in a string: #{a}.
 */
public interface RExpressionSubstitution extends RPsiElement {
  RPsiElement getValue();

}
