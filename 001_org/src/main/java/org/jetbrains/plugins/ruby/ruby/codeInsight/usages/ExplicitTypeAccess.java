/*
 * Declares a usage that gives its type directly, through a getType lookup that takes an optional
 * file symbol tree.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * A usage whose type a comment states.
 */
public interface ExplicitTypeAccess extends Access {
  /**
   * The tree may be null when no symbol tree is at hand.
   */
  RType getType(@Nullable FileSymbolTree fileSymbolTree);
}
