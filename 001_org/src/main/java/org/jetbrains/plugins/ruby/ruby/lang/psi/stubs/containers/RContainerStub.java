package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;

import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;

/**
 * The stub of a module, class or method.
 */
public interface RContainerStub<T extends RContainer> extends RStubElement<T> {
  /** Its name, or null when it has none. */
  RStubName getStubName();
}
