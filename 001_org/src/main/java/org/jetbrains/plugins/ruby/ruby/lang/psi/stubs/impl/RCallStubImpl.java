/*
 * Stub for a method call, always created with the CALL element type. It holds the call type and
 * the arguments in two forms, and either form may be absent for call types that do not support it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.StringRefList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCallStub;

public class RCallStubImpl extends StubBase<RCall> implements RCallStub {
  private final RubyCallType callType;
  private final List<RStubName> argumentsAsNames;
  /**
   * Kept as a StringRefList so that string references are resolved only when getEvaluatedArguments
   * is first called.
   */
  private final StringRefList evaluatedArguments;

  public RCallStubImpl(StubElement parent, RubyCallType callType, List<RStubName> argumentsAsNames, StringRefList evaluatedArguments) {
    super(parent, RubyElementTypes.CALL);
    this.callType = callType;
    this.argumentsAsNames = argumentsAsNames;
    this.evaluatedArguments = evaluatedArguments;
  }

  @Override
  public RubyCallType getCallType() {
    return callType;
  }

  @Override
  public List<RStubName> getArgumentsAsNames() {
    // The assert runs only when assertions are enabled with -ea; otherwise a missing list is
    // returned as null.
    assert argumentsAsNames != null : "Call type " + callType + " doesn't support getting arguments as names";
    return argumentsAsNames;
  }

  @Override
  public List<String> getEvaluatedArguments() {
    assert evaluatedArguments != null : "Call type " + callType + " doesn't support getting evaluated arguments";
    return evaluatedArguments.getStrings();
  }
}
