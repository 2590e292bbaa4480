/*
 * Passes the element, argument and scope straight to AbstractParameter. Because this class is
 * concrete, getArgument from MethodParameterAccess must be supplied by AbstractParameter or its
 * supertypes.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.MethodParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;

public class MethodParameterAccessImpl extends AbstractParameter implements MethodParameterAccess {
  public MethodParameterAccessImpl(RPsiElement rPsiElement, RArgument argument, RPsiElement scope) {
    super(rPsiElement, argument, scope);
  }
}
