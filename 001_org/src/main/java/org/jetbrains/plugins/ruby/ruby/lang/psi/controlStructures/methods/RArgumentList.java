package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The parameters of a method declaration.
 */
public interface RArgumentList extends RPsiElement {
}
