package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The block-local variables after ; among a block's parameters (Ruby 1.9).
 */
public interface RBlockLocalVariables extends RPsiElement {
}
