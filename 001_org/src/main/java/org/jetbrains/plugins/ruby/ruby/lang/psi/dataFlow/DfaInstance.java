package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;

/**
 * A data-flow analysis over a value per variable name: the state before any instruction, and how
 * an instruction changes it.
 */
public interface DfaInstance<V> {
  DFAMap<V> fun(DFAMap<V> map, Instruction instruction);

  @NotNull
  DFAMap<V> initial();

  /** Whether the analysis runs along the flow, or against it. */
  boolean isForward();
}
