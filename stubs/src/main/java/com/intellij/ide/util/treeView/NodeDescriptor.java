// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView;

/** What a node of a Swing tree shows: the user object of a tree builder's nodes. */
public abstract class NodeDescriptor {
}
