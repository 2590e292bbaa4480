/*
 * Shows a Ruby hash value in the debugger tree under the hash icon, while the composite superclass
 * lists its children in capped batches.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.xdebugger.frame.XValueNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.rubyforge.debugcommons.model.RubyValue;

public class RubyHashValue extends RubyCompositeValue {

  public RubyHashValue(@NotNull String name, @NotNull RubyValue value, boolean evaluable) {
    super(name, value, evaluable);
  }

  @Override
  public void computePresentation(@NotNull XValueNode node) {
    if (node.isObsolete()) return;
    // For a value of type "Hash", no type text is shown.
    node.setPresentation(myName, RubyIcons.HASH_VALUE_ICON, getPresentableTypeName(), myValue.getValueString(), myValue.hasVariables());
  }

}
