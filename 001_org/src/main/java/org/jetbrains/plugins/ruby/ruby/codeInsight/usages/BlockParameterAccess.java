/*
 * Declares the access made where a block parameter is introduced, as in |a|: besides its scope, it
 * gives the RBlockVariables holding the parameter and a type looked up through a file symbol tree.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;

/**
 * A block parameter's declaration: |a|.
 */
public interface BlockParameterAccess extends ParameterAccess {
  /**
   * The tree may be null, so callers without a file symbol tree can still ask for the type.
   */
  RType getType(@Nullable FileSymbolTree fileSymbolTree);

  /**
   * UsageAnalyzer builds this access from the nearest RBlockVariables ancestor of the element, so
   * it is the list the parameter itself stands in.
   */
  @NotNull
  RBlockVariables getBlockVariables();
}
