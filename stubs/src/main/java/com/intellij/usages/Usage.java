// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usages;

/** One usage found by find usages. */
public interface Usage {
}
