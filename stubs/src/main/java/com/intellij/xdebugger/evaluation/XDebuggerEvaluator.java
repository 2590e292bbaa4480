// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.evaluation;

import com.intellij.xdebugger.frame.XValue;

/** Evaluates expressions in a frame of a suspended program. */
public abstract class XDebuggerEvaluator {
  public abstract boolean evaluateCondition(String expression);

  public abstract String evaluateMessage(String expression);

  public abstract void evaluate(String expression, XEvaluationCallback callback);

  /** The range of the expression at the offset (e.g. under the mouse), or null. */
  public com.intellij.openapi.util.TextRange getExpressionRangeAtOffset(com.intellij.openapi.project.Project project,
                                                                       com.intellij.openapi.editor.Document document, int offset) {
    return null;
  }

  /** Gets the value of an evaluation, or why it failed. */
  public interface XEvaluationCallback {
    void evaluated(XValue result);

    void errorOccured(String errorMessage);
  }
}
