package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.SelfAssignAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An assignment with an operator, a += b: the value is the whole expression.
 */
public class SelfAssignAccessImpl extends AssignAccessImpl implements SelfAssignAccess {
  public SelfAssignAccessImpl(RPsiElement element, RPsiElement expression) {
    super(element, expression);
  }
}
