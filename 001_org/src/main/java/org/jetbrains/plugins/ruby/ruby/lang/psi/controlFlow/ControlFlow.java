/*
 * Exposes a computed control flow as its array of instructions.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;

public interface ControlFlow {
  Instruction[] getInstructions();
}
