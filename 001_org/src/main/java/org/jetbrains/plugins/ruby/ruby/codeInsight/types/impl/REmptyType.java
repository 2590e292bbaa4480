/*
 * Stands in for an unknown type as a single shared instance with no members, so callers can query
 * it instead of checking for null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * Class for protected against null
 */

public class REmptyType extends RTypeBase {

  public static REmptyType INSTANCE = new REmptyType();

  private REmptyType() {
    super(false);
  }

  @NotNull
  public Collection<Symbol> getMembers() {
    return Collections.emptyList();
  }

  @Nullable
  public Symbol getMemberForName(@NotNull final String name) {
    // Every name lookup misses, matching the empty member list.
    return null;
  }

  public String toString() {
    return "Empty type";
  }
}
