package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

/**
 * A string literal without interpolation.
 */
public interface RBaseString extends RStringLiteral {
}
