package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.variables;

import com.intellij.psi.stubs.NamedStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

/**
 * The stub of a global variable's declaration.
 */
public interface RGlobalVariableStub extends RStubElement<RGlobalVariable>, NamedStub<RGlobalVariable> {
}
