// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView.smartTree;

/** A node of a smart tree (structure view), which filters and groupers look at. */
public interface TreeElement {
}
