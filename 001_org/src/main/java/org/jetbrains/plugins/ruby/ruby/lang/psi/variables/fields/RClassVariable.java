package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

/**
 * A class variable: @@a.
 */
public interface RClassVariable extends RField {
}
