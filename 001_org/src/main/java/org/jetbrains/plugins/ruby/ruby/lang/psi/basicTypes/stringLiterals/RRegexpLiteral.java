package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

/**
 * A regexp literal.
 */
public interface RRegexpLiteral extends RStringLiteral {
}
