// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

public interface PairConsumer<S, T> {
  void consume(S s, T t);
}
