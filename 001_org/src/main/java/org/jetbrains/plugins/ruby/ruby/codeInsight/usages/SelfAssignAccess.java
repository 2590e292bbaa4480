package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An assignment with an operator (a += b); the value is the whole expression.
 */
public interface SelfAssignAccess extends AssignAccess {
  RPsiElement getValue();
}
