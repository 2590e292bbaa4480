/*
 * A parameter access that also exposes the method argument declaring the parameter.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;

public interface MethodParameterAccess extends ParameterAccess {
  @NotNull
  RArgument getArgument();
}
