// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

/** One source of a query's results: it gives each to the processor until the processor says stop (false). */
public interface QueryExecutor<Result, Param> {
  boolean execute(Param queryParameters, Processor<Result> consumer);
}
