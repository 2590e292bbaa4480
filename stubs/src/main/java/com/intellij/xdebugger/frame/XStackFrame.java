// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

import com.intellij.ui.SimpleColoredComponent;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

/** A frame of a stack: its place, its label, its variables and an evaluator in it. */
public abstract class XStackFrame extends XValueContainer {
  /** Frames with equal objects keep the tree's expanded nodes between stops; none by default. */
  public Object getEqualityObject() {
    return null;
  }

  public XSourcePosition getSourcePosition() {
    return null;
  }

  public XDebuggerEvaluator getEvaluator() {
    return null;
  }

  public void customizePresentation(SimpleColoredComponent component) {
  }
}
