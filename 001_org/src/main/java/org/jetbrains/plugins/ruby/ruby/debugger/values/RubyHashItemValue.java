/*
 * Shows one entry of a Ruby hash with its name and value joined by an arrow and no icon; it is
 * never evaluable, because the constructor passes false.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.xdebugger.frame.XValueNode;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.rubyforge.debugcommons.model.RubyValue;

public class RubyHashItemValue extends RubyDebugValue {
  @NonNls private static final String ARROW = "->";

  public RubyHashItemValue(@NotNull String name, @NotNull RubyValue value) {
    super(name, value, false);
  }

  @Override
  public void computePresentation(@NotNull XValueNode node) {
    if (node.isObsolete()) return;
    node.setPresentation(myName, null, getPresentableTypeName(), ARROW, myValue.getValueString(), myValue.hasVariables());
  }
}
