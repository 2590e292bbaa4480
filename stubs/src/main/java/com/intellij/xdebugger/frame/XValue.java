// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

/** A value in the debugger's variables tree. */
public abstract class XValue extends XValueContainer {
  public abstract void computePresentation(XValueNode node);

  /** The expression that gives this value again; none by default. */
  public String getEvaluationExpression() {
    return null;
  }
}
