/*
 * Shows a Ruby value whose type name is in CoreTypes.Numbers under the primitive icon; the factory
 * picks it for those types, and the string subclass reuses it.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.ui.DebuggerIcons;

import org.jetbrains.annotations.NotNull;
import org.rubyforge.debugcommons.model.RubyValue;

public class RubyPrimitiveValue extends RubyDebugValue {
  public RubyPrimitiveValue(@NotNull String name, @NotNull RubyValue value, boolean evaluable) {
    super(name, value, evaluable);
  }

  @Override
  public void computePresentation(@NotNull XValueNode node) {
    if (node.isObsolete()) return;
    // Whether the node can expand still follows hasVariables, unlike in the string subclass.
    node.setPresentation(myName, DebuggerIcons.PRIMITIVE_VALUE_ICON, getPresentableTypeName(), myValue.getValueString(), myValue.hasVariables());
  }
}
