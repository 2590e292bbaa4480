// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.indexing;

import java.util.Map;

/** Maps a file's content to index keys and values. */
public interface DataIndexer<K, V, I> {
  Map<K, V> map(I inputData);
}
