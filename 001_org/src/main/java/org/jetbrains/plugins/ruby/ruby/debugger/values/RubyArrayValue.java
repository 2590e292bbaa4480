/*
 * Shows a Ruby array value in the debugger tree under the array icon, while the composite
 * superclass lists its children in capped batches.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.ui.DebuggerIcons;

import org.jetbrains.annotations.NotNull;
import org.rubyforge.debugcommons.model.RubyValue;

public class RubyArrayValue extends RubyCompositeValue {

  public RubyArrayValue(@NotNull String name, @NotNull RubyValue value, boolean evaluable) {
    super(name, value, evaluable);
  }

  @Override
  public void computePresentation(@NotNull XValueNode node) {
    if (node.isObsolete()) return;
    // For a value whose type is "Array", getPresentableTypeName returns null, so no type text is
    // shown.
    node.setPresentation(myName, DebuggerIcons.ARRAY_VALUE_ICON, getPresentableTypeName(), myValue.getValueString(), myValue.hasVariables());
  }

}
