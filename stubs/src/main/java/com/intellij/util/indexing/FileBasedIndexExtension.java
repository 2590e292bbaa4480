// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.indexing;

import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

/** An index over file contents, registered as a fileBasedIndex extension. */
public abstract class FileBasedIndexExtension<K, V> {
  public abstract ID<K, V> getName();

  public abstract DataIndexer<K, V, FileContent> getIndexer();

  public abstract KeyDescriptor<K> getKeyDescriptor();

  public abstract DataExternalizer<V> getValueExternalizer();

  public abstract FileBasedIndex.InputFilter getInputFilter();

  public abstract boolean dependsOnFileContent();

  public abstract int getVersion();
}
