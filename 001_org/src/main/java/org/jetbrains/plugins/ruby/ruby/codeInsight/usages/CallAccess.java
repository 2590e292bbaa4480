package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A call on the variable, which tells a message its value answers.
 */
public interface CallAccess extends Access {
  RPsiElement getCall();
}
