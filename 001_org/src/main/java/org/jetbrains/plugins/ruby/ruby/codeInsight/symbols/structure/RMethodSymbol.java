package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

/**
 * The symbol of a method: its visibility, whether it was made up by the symbol builder, and
 * whether a module's include makes it visible.
 */
public interface RMethodSymbol extends CallableSymbol {
  boolean isSynthetic();

  void markSynthetic();

  @NotNull
  Visibility getVisibility();

  void setVisibility(Visibility visibility);

  boolean canBeIncluded();

  void markCannotBeIncluded();
}
