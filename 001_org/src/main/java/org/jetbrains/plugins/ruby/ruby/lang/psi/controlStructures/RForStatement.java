package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

/**
 * A for loop.
 */
public interface RForStatement extends RControlStructureStatement {
}
