/*
 * An assignment access that holds the element and the value it is given.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.AssignAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An assignment a = value: the variable takes the value's type.
 */
public class AssignAccessImpl extends AccessImpl implements AssignAccess {
  /**
   * For the SelfAssignAccessImpl subclass this is the whole operator expression rather than a
   * right side.
   */
  private final RPsiElement myValue;

  public AssignAccessImpl(RPsiElement element, RPsiElement value) {
    super(element);
    myValue = value;
  }

  public RPsiElement getValue() {
    return myValue;
  }
}
