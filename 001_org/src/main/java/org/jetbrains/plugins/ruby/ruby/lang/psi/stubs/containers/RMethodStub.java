/*
 * Adds to the shared method stub data whether the method is a constructor and the visibility in
 * force where it is declared.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

/**
 * The stub of a method declaration.
 */
public interface RMethodStub extends RMethodStubBase<RMethod> {
  boolean isConstructor();

  @NotNull
  Visibility getScopeVisibility();
}
