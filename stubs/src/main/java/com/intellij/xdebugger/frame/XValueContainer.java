// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

/** Something shown in the debugger's variables tree that may have children. */
public abstract class XValueContainer {
  /** Adds the children to the node; none by default. */
  public void computeChildren(XCompositeNode node) {
    node.addChildren(java.util.Collections.<XValue>emptyList(), true);
  }
}
