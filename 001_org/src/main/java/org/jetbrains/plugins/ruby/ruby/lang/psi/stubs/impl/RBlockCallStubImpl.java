/*
 * Stub for a call with a block that keeps only the possible command name. The element type comes
 * from the caller, and the name is stored as given and returned unchanged.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockStubElementType;

public class RBlockCallStubImpl extends StubBase<RBlockCall> implements RBlockCallStub {
  private final String possibleCommand;

  public RBlockCallStubImpl(StubElement parent, RBlockStubElementType elementType, String possibleCommand) {
    super(parent, elementType);
    this.possibleCommand = possibleCommand;
  }

  @Override
  @NotNull
  public String getPossibleCommand() {
    return possibleCommand;
  }
}
