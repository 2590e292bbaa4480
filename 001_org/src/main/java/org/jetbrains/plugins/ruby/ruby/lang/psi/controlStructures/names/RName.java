package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The name in a declaration of a module, class or method.
 */
public interface RName extends RPsiElement {
  void setName(String name);
}
