// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

/** Takes the index keys a stub is found under. */
public interface IndexSink {
  void occurrence(StubIndexKey indexKey, Object value);
}
