// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

/** A value of the debugged program, shown in a node, with children computed when opened. */
public abstract class XValue {
  public abstract void computePresentation(XValueNode node);

  public void computeChildren(XCompositeNode node) {
    node.addChildren(java.util.Collections.<XValue>emptyList(), true);
  }

  public String getEvaluationExpression() {
    return null;
  }
}
