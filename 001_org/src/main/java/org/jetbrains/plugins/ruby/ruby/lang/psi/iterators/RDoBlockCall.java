package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

/**
 * A call with a do ... end block.
 */
public interface RDoBlockCall extends RBlockCall {
}
