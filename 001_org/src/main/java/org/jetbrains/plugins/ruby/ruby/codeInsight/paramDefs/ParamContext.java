package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Where a param definition is asked about: the call and the argument element (a key, a value or
 * a list entry) that the definition matched.
 */
public class ParamContext {
  private final RCall call;
  private final RPsiElement valueElement;

  public ParamContext(RCall call, RPsiElement valueElement) {
    this.call = call;
    this.valueElement = valueElement;
  }

  public RCall getCall() {
    return call;
  }

  public RPsiElement getValueElement() {
    return valueElement;
  }
}
