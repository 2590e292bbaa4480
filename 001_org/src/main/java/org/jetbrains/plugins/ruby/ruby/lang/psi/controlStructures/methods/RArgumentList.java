/*
 * Gives a declaration's parameters as PSI elements, as ArgumentInfo records and as text, with or
 * without types.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The parameters of a method declaration.
 */
public interface RArgumentList extends RPsiElement {
  List<RArgument> getArguments();

  String getPresentableName(boolean withTypes);

  List<ArgumentInfo> getArgumentInfos();
}
