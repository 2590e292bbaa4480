/*
 * Stub contract for a call with an attached block, giving its possible command name as a non-null
 * string.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;

public interface RBlockCallStub extends RStubElement<RBlockCall> {
  @NotNull
  String getPossibleCommand();
}
