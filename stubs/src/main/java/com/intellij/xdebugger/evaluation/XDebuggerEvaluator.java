// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.evaluation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.xdebugger.frame.XValue;

/** Evaluates expressions in a frame. */
public abstract class XDebuggerEvaluator {
  public abstract boolean evaluateCondition(String expression);

  public abstract String evaluateMessage(String expression);

  public abstract void evaluate(String expression, XEvaluationCallback callback);

  /** The range of the expression at an offset, for value tooltips; none by default. */
  public TextRange getExpressionRangeAtOffset(Project project, Document document, int offset) {
    return null;
  }

  /** Gets the result of an evaluation. */
  public interface XEvaluationCallback {
    void evaluated(XValue result);

    void errorOccured(String errorMessage);
  }
}
