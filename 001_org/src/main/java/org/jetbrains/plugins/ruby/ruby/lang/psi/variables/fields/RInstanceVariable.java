package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

/**
 * An instance variable: @a.
 */
public interface RInstanceVariable extends RField {
}
