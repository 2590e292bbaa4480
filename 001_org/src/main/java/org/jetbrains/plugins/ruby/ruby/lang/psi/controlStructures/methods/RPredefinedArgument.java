package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A parameter with a default value.
 */
public interface RPredefinedArgument extends RArgument {
  /** The default value. */
  RPsiElement getValue();
}
