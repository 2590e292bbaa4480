/*
 * Control-flow instruction that holds a condition element and the boolean outcome of the branch it
 * starts; both are fixed once built, and the element and number go to InstructionImpl.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions;

import com.intellij.psi.PsiElement;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ConditionInstruction;

public class ConditionInstructionImpl extends InstructionImpl implements ConditionInstruction {
  private final PsiElement condition;
  private final boolean result; //It says what execution branch is associated with this instruction

  public ConditionInstructionImpl(RPsiElement opCallElement, int num, PsiElement condition, boolean result) {
    super(opCallElement, num);
    this.condition = condition;
    this.result = result;
  }

  @Override
  public PsiElement getCondition() {
    return condition;
  }

  @Override
  public boolean getResult() {
    return result;
  }

  @Override
  public String toString() {
    // Calls getText on the condition, so a null condition throws here; e.g. condition x > 0 with
    // result true adds ". Condition: x > 0:true".
    return super.toString() + ". Condition: " + condition.getText() + ":" + result;
  }
}
