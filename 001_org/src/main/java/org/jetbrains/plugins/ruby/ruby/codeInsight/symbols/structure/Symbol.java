package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/**
 * A node of a file's symbol tree: a module, class, method, field, constant, ...
 */
public interface Symbol {
  Type getType();

  @Nullable
  String getName();

  @Nullable
  Symbol getParentSymbol();
}
