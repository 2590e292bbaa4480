package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

/**
 * A singleton method declaration: def self.a.
 */
public interface RSingletonMethod extends RMethod {
  /** The object the method is defined on: x in def x.a. */
  RClassObject getClassObject();
}
