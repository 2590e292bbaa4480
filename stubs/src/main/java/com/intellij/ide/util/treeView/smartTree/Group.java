// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView.smartTree;

/** A group node a grouper puts children under. */
public interface Group {
}
