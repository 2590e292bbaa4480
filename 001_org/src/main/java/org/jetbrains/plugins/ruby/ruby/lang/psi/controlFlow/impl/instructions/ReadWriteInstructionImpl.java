package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;

/**
 * A read or write of the variable name at the element; the access tells which.
 */
public class ReadWriteInstructionImpl extends InstructionImpl implements ReadWriteInstruction {
  private final String myName;
  private final Access myAccess;

  public ReadWriteInstructionImpl(RPsiElement element, int num, String name, Access access) {
    super(element, num);
    myName = name;
    myAccess = access;
  }

  public String getName() {
    return myName;
  }

  public Access getAccess() {
    return myAccess;
  }
}
