/*
 * Shows a Ruby string value under the primitive icon, wrapped in double quotes.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.ui.DebuggerIcons;

import org.jetbrains.annotations.NotNull;
import org.rubyforge.debugcommons.model.RubyValue;

public class RubyStringValue extends RubyPrimitiveValue {
  public RubyStringValue(@NotNull String name, @NotNull RubyValue value, boolean evaluable) {
    super(name, value, evaluable);
  }

  @Override
  public void computePresentation(@NotNull XValueNode node) {
    if (node.isObsolete()) return;
    // Passes false for children, so a string node never expands even when the value reports
    // variables; an empty string shows as two quotes.
    node.setPresentation(myName, DebuggerIcons.PRIMITIVE_VALUE_ICON, getPresentableTypeName(), "\"" + myValue.getValueString() + "\"", false);
  }

}
