package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;

/**
 * A singleton class declaration: class << obj.
 */
public interface RObjectClass extends RContainer, RMethodHolder {
  /** The object whose singleton class it is: x in class << x. */
  RClassObject getObject();
}
