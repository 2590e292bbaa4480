package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;

/**
 * A data-flow analysis: the state before any instruction, and how an instruction changes it.
 */
public interface DfaInstance<E> {
  E fun(E e, Instruction instruction);

  @NotNull
  E initial();

  /** Whether the analysis runs along the flow, or against it. */
  boolean isForward();
}
