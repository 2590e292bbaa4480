package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;

/**
 * A singleton method defined on the variable: def a.b.
 */
public interface SingletonMethodAccess extends Access {
  RSingletonMethod getSingletonMethod();
}
