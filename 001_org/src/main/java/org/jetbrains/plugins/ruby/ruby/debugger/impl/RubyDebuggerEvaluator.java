/*
 * Evaluates Ruby expressions in one stack frame through inspectExpression, for breakpoint
 * conditions, log messages and evaluate requests. Each method treats a null result or a
 * RubyDebuggerException as failure. A condition then yields false, a message yields the "couldn't
 * evaluate" text for the expression, and evaluate reports that same text to the callback's error
 * method.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.values.RubyDebugValueFactory;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyVariable;

public class RubyDebuggerEvaluator extends XDebuggerEvaluator {
    /**
     * The frame every expression is evaluated against. It is set once by the constructor and can
     * be replaced by subclasses, since it is protected.
     */
    protected RubyFrame myFrame;
    private static final Logger LOG = Logger.getInstance(RubyDebuggerEvaluator.class.getName());


    public RubyDebuggerEvaluator(@NotNull RubyFrame myFrame) {
        super();
        this.myFrame = myFrame;
    }

    @Override
    public boolean evaluateCondition(@NotNull String expression) {
        try {
            final RubyVariable rubyVariable = myFrame.inspectExpression(expression);
            if (rubyVariable == null) {
                return false;
            }
            String valueString = rubyVariable.getValue().getValueString();
            // A condition holds unless the value's string form equals the string form of the
            // kFALSE or kNIL token type. Any other value, including one that cannot be rendered
            // specially, counts as true.
            return !RubyTokenTypes.kFALSE.toString().equals(valueString)
                    && !RubyTokenTypes.kNIL.toString().equals(valueString);
        } catch (RubyDebuggerException e) {
            LOG.debug(e);
            return false;
        }
    }

    @Override
    public String evaluateMessage(@NotNull String expression) {
        try {
            final RubyVariable rubyVariable = myFrame.inspectExpression(expression);
            if (rubyVariable == null) {
                return RBundle.message("ruby.debugger.couldnt.evaluate", expression);

            }
            // Returns the raw value string for the message, with no extra formatting.
            return rubyVariable.getValue().getValueString();
        } catch (RubyDebuggerException e) {
            LOG.debug(e);
            return RBundle.message("ruby.debugger.couldnt.evaluate", expression);
        }
    }

    @Override
    public void evaluate(@NotNull String expression,
                         XEvaluationCallback callback) {
        try {
            final RubyVariable rubyVariable = myFrame.inspectExpression(expression);
            if (rubyVariable == null) {
                // A null result is reported as an error through the callback, not thrown. That is
                // the same path taken for a RubyDebuggerException below.
                callback.errorOccured(RBundle.message("ruby.debugger.couldnt.evaluate", expression));
            }
            else {
                callback.evaluated(RubyDebugValueFactory.create(expression, rubyVariable, false));
            }
        } catch (RubyDebuggerException e) {
            callback.errorOccured(RBundle.message("ruby.debugger.couldnt.evaluate", expression));
            LOG.debug(e);
        }
    }

    @Override
    public TextRange getExpressionRangeAtOffset(final Project project,
                                                final Document document,
                                                final int offset) {
        // Deciding which expression lies under the editor offset is delegated entirely to
        // RubyDebuggerSupportUtils.
        return RubyDebuggerSupportUtils.getExpressionAtOffset(project, document, offset);
    }
}
