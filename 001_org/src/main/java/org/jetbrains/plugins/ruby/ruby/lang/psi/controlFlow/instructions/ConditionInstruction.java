package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions;

import com.intellij.psi.PsiElement;

/**
 * Instruction tied to one outcome, true or false, of a condition.
 */
public interface ConditionInstruction extends Instruction {
  /**
   * @return the condition value for the execution branch of this instruction
   */
  boolean getResult();
  PsiElement getCondition();
}
