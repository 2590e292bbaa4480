// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

import java.util.Collection;

/** The results of a search, found when asked for. */
public interface Query<Result> {
  Result findFirst();

  Collection<Result> findAll();

  boolean forEach(Processor<Result> consumer);
}
