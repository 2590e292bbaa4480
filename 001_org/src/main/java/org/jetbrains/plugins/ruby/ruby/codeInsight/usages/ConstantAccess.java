package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * An assignment to a constant.
 */
public interface ConstantAccess extends WriteAccess {
  RConstant getConstant();
}
