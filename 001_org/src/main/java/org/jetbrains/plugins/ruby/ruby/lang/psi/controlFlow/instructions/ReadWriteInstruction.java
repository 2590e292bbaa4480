/*
 * Instruction that carries a name and the Access kind of that use.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;

public interface ReadWriteInstruction extends Instruction {
  String getName();
  Access getAccess();
}
