package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A for loop.
 */
public interface RForStatement extends RControlStructureStatement {
  /** The collection iterated over. */
  RPsiElement getExpression();
}
