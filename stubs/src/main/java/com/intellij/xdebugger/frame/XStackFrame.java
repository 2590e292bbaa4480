// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

import com.intellij.ui.SimpleColoredComponent;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

/** A frame of a suspended thread: its place, its variables (children) and an evaluator. */
public abstract class XStackFrame {
  public Object getEqualityObject() {
    return null;
  }

  public XSourcePosition getSourcePosition() {
    return null;
  }

  public XDebuggerEvaluator getEvaluator() {
    return null;
  }

  public void computeChildren(XCompositeNode node) {
    node.addChildren(java.util.Collections.<XValue>emptyList(), true);
  }

  public void customizePresentation(SimpleColoredComponent component) {
    XSourcePosition position = getSourcePosition();
    if (position != null) component.append(position.getFile().getName() + ":" + (position.getLine() + 1), com.intellij.ui.SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }
}
