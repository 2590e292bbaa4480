/*
 * Control-flow instruction that marks a raise point; it has no state of its own and only forwards
 * element and number to InstructionImpl.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.RaiseInstruction;

public class RaiseInstructionImpl extends InstructionImpl implements RaiseInstruction {
  public RaiseInstructionImpl(RPsiElement element, int num) {
    super(element, num);
  }
}
