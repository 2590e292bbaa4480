/*
 * Contract for a node in a control-flow graph: an optional element, its number, and its successor
 * and predecessor nodes.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface Instruction {
  @Nullable
  RPsiElement getElement();

  Collection<Instruction> allSucc();

  Collection<Instruction> allPred();

  String getElementPresentation();

  int num();
}
