/*
 * Stub contract for a method call, giving its call type and its arguments either as stub names or
 * as evaluated string values.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;

public interface RCallStub extends RStubElement<RCall> {
  RubyCallType getCallType();

  List<RStubName> getArgumentsAsNames();

  List<String> getEvaluatedArguments();
}
