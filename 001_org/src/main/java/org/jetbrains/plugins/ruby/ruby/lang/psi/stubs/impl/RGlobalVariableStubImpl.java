/*
 * Stub that holds only a global variable's name, so the name can be serialized and indexed apart
 * from the syntax tree.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.variables.RGlobalVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

public class RGlobalVariableStubImpl extends StubBase<RGlobalVariable> implements RGlobalVariableStub {
  private final String myName;

  public RGlobalVariableStubImpl(StubElement parent, String name) {
    super(parent, RubyElementTypes.GLOBAL);
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
