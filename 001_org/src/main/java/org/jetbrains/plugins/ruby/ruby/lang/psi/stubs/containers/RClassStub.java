package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

/**
 * The stub of a class declaration.
 */
public interface RClassStub extends RContainerStub<RClass> {
  /** The superclass as written. */
  Object getSuperClass();
}
