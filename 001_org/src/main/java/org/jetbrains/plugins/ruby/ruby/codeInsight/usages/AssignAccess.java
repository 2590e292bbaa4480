package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An assignment to the variable; the value is the right side.
 */
public interface AssignAccess extends WriteAccess {
  RPsiElement getValue();
}
