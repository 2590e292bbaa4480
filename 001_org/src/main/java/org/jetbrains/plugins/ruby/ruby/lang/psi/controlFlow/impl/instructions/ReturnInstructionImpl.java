/*
 * Control-flow instruction that marks a return point; like the raise variant, it only forwards
 * element and number to InstructionImpl.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReturnInstruction;

public class ReturnInstructionImpl extends InstructionImpl implements ReturnInstruction {
  public ReturnInstructionImpl(RPsiElement element, int num) {
    super(element, num);
  }
}
