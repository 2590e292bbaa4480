package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The parameters of a block: |a, b|.
 */
public interface RBlockVariables extends RPsiElement {
}
