package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

/**
 * A block in braces.
 */
public interface RBraceCodeBlock extends RCodeBlock {
}
