/*
 * Holds a control flow's instructions in an array set at construction; getInstructions returns
 * that same array, not a copy, so a change made by one caller is seen by all later callers.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;

public class ControlFlowImpl implements ControlFlow {
  private final Instruction[] instructions;

  public ControlFlowImpl(final Instruction[] instructions) {
    this.instructions = instructions;
  }

  @Override
  public Instruction[] getInstructions() {
    return instructions;
  }

}
