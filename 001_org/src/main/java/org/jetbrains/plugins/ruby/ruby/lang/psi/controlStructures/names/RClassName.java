package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names;

/**
 * The name in a class declaration.
 */
public interface RClassName extends RName {
}
