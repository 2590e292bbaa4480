package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

/**
 * A parameter with a default value.
 */
public interface RPredefinedArgument extends RArgument {
}
