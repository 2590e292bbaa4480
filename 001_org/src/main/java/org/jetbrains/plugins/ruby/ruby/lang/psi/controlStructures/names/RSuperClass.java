package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The superclass in a class declaration.
 */
public interface RSuperClass extends RPsiElement {
}
