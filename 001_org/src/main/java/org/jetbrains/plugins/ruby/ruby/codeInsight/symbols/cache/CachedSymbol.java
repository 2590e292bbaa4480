package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;

/**
 * A lazily built FileSymbolTree that can be marked stale when a file it depends on changes.
 */
public interface CachedSymbol {
  /**
   * @return cached {@link org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree} which doesn't need updating.
   */
  @Nullable
  FileSymbolTree getUp2DateSymbol();

  /**
   * Cached FileSymbolTree should be invalidated and be updated in future
   * This method is called after file with url 'url' has been changed
   *
   * @param url url of file which was changed
   */
  void fileChanged(String url);
}
