// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide;

/** A place that "select in" can show a file's element in (a project view pane, ...); this host has no "select in". */
public interface SelectInTarget {
}
