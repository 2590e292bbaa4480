// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

/** A function that may give null. */
public interface NullableFunction<Param, Result> extends Function<Param, Result> {
}
