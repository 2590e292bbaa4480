package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;

/**
 * A singleton class opened on the variable: class << a.
 */
public interface ObjectClassAccess extends Access {
  RObjectClass getObjectClass();
}
