/*
 * Lists the children of a composite debugger value in at most two rounds. The first round adds up
 * to MAX_CHILDREN variables and tells the node how many remain, and a later call adds all the rest
 * at once.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.xdebugger.frame.XCompositeNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;

public class RubyCompositeValue extends RubyDebugValue {
  // Maximum number of children added to the node at once
  private static final int MAX_CHILDREN = 100;
  /**
   * Variables held back by the first round; once this is non-null, each later call adds these
   * instead of the passed array.
   */
  private RubyVariable[] overflowVariables;

  public RubyCompositeValue(@NotNull String name, @NotNull RubyValue value, boolean evaluable) {
    super(name, value, evaluable);
  }

  @Override
  protected final void computeChildren(@NotNull XCompositeNode node, RubyVariable[] variables) {
    if (overflowVariables != null) {
      RubyDebuggerSupportUtils.addRubyVariablesToNode(node, overflowVariables, false);
      return;
    }

    // With 250 variables, the first 100 are added, overflowVariables keeps the other 150, and
    // tooManyChildren(150) is reported to the node.
    if (variables.length > MAX_CHILDREN) {
      RubyVariable[] secondPart = new RubyVariable[MAX_CHILDREN];

      int secondPartSize = variables.length - MAX_CHILDREN;
      overflowVariables = new RubyVariable[secondPartSize];
      System.arraycopy(variables, 0, secondPart, 0, MAX_CHILDREN);
      System.arraycopy(variables, MAX_CHILDREN, overflowVariables, 0, secondPartSize);
      RubyDebuggerSupportUtils.addRubyVariablesToNode(node, secondPart, false);
      node.tooManyChildren(secondPartSize);
    }
    else {
      RubyDebuggerSupportUtils.addRubyVariablesToNode(node, variables, false);
    }
  }
}
