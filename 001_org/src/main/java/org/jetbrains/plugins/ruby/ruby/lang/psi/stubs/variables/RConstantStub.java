/*
 * Stub view of a constant that keeps whether this occurrence assigns it and its path as a list of
 * names.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.variables;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * The stub of a constant's declaration.
 */
public interface RConstantStub extends RStubElement<RConstant> {
  boolean isDeclaration();

  List<String> getQualifiedName();
}
