package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

/**
 * An element whose code may declare methods.
 */
public interface RMethodHolder extends RContainer {
}
