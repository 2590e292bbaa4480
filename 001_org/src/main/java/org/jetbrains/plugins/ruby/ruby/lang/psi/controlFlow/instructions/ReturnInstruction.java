/*
 * Marker interface with no members, which sets return instructions apart.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions;

public interface ReturnInstruction extends Instruction {
}
