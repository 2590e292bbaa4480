package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;

/**
 * An element whose type can be inferred.
 */
public interface RTypeComputable {
  @NotNull
  RType getType(@Nullable FileSymbolTree fileSymbolTree);
}
