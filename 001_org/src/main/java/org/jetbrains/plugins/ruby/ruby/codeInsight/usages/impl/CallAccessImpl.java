package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.CallAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A call on the variable, a.foo: the call is the message name part.
 */
public class CallAccessImpl extends AccessImpl implements CallAccess {
  private final RPsiElement myCall;

  public CallAccessImpl(RPsiElement element, RPsiElement call) {
    super(element);
    myCall = call;
  }

  public RPsiElement getCall() {
    return myCall;
  }
}
