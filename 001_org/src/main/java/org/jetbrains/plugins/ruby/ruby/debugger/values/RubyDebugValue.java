/*
 * Wraps a Ruby debugger value as a node in the IDE's variables tree. The name and value given at
 * construction drive the label, type and expand arrow shown for the node. Expanding the node
 * fetches the value's variables on a pooled thread and passes them to a hook that subclasses may
 * override.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.ui.DebuggerIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;

public class RubyDebugValue extends XValue {
  private static final Logger LOG = Logger.getInstance(RubyDebugValue.class.getName());

  protected String myName;
  protected RubyValue myValue;
  /**
   * Fixed at construction; decides whether getEvaluationExpression returns the name or null.
   */
  private final boolean evaluable;

  public RubyDebugValue(@NotNull String name, @NotNull RubyValue value, boolean evaluable) {
    myName = name;
    myValue = value;
    this.evaluable = evaluable;
  }

  @Override
  public void computePresentation(@NotNull XValueNode node) {
    if (node.isObsolete()) return;
    node.setPresentation(myName, DebuggerIcons.VALUE_ICON, getPresentableTypeName(), myValue.getValueString(), myValue.hasVariables());
  }

  /**
   * Returns null for the listed built-in class names so that no type is shown; for example "Hash"
   * gives null, while any other name is returned unchanged.
   */
  @Nullable
  protected String getPresentableTypeName() {
    final String typeName = myValue.getReferenceTypeName();

    // All ruby primitive types and some main objects have statically defined visible type.
    // It's not useful to show it
    return "Array".equals(typeName) ||
           "Hash".equals(typeName) ||
           "NilClass".equals(typeName) ||
           "TrueClass".equals(typeName) ||
           "FalseClass".equals(typeName) ||
           "Bignum".equals(typeName) ||
           "Fixnum".equals(typeName) ||
           "Float".equals(typeName) ||
           "String".equals(typeName) ? null : typeName;
  }

  @Override
  public final void computeChildren(@NotNull final XCompositeNode node) {
    // Fetching variables can call into the debugger backend, so the node receives its children or
    // an error later, from the pooled thread.
    ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
      @Override
      public void run() {
        try {
          computeChildren(node, myValue.getVariables());
        }
        catch (RubyDebuggerException e) {
          // A failure is logged at debug level and reported to the node as an error.
          LOG.debug(e);
          // Falls back to toString when the exception has no message, so the node never gets a
          // null error text.
          node.setErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
        }
      }
    });
  }

  /**
   * Subclasses can override this to filter or wrap the variables before they are added; the
   * default passes true as the third argument.
   */
  protected void computeChildren(@NotNull XCompositeNode node, RubyVariable[] variables) {
    RubyDebuggerSupportUtils.addRubyVariablesToNode(node, variables, true);
  }

  @Override
  public final String getEvaluationExpression() {
    // Null means no expression is offered for this node.
    return evaluable ? myName : null;
  }
}
