/*
 * Picks the XValue subclass that will show a Ruby variable in the debugger tree, judged by the
 * value's reference type name, and builds plain group nodes whose children are a fixed array of
 * variables.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueNode;

import java.util.Arrays;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.CoreTypes;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;

public class RubyDebugValueFactory {
  private RubyDebugValueFactory() {
  }

  @NotNull
  public static XValue create(@NotNull String name, @NotNull RubyVariable variable, boolean evaluable) {
    RubyValue value = variable.getValue();
    String referenceTypeName = value.getReferenceTypeName();
    // Array and Hash are checked before isHashValue, so a hash entry holding an array or a hash
    // still becomes an expandable composite value.
    if ("Array".equals(referenceTypeName)) {
      return new RubyArrayValue(name, value, evaluable);
    }
    else if ("Hash".equals(referenceTypeName)) {
      return new RubyHashValue(name, value, evaluable);
    }
    // Any other hash entry is never evaluable, whatever the evaluable argument says.
    if (variable.isHashValue()) {
      return new RubyHashItemValue(name, value);
    }
    else if (Arrays.asList(CoreTypes.Numbers).contains(referenceTypeName)) {
      return new RubyPrimitiveValue(name, value, evaluable);
    }
    else if (Arrays.asList(CoreTypes.Strings).contains(referenceTypeName)) {
      return new RubyStringValue(name, value, evaluable);
    }
    else {
      // Fallback for every other type, including a null type name.
      return new RubyDebugValue(name, value, evaluable);
    }
  }

  /**
   * The group node shows no type and empty text, always reports children, and adds the given
   * variables on a pooled thread when expanded.
   */
  public static XValue createGroupValue(final String name, final Icon icon, final RubyVariable[] variables) {
    return new XValue() {
      @Override
      public void computePresentation(@NotNull XValueNode node) {
        node.setPresentation(name, icon, null, "", "", true);
      }

      @Override
      public void computeChildren(@NotNull final XCompositeNode node) {
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
          @Override
          public void run() {
            RubyDebuggerSupportUtils.addRubyVariablesToNode(node, variables, true);
          }
        });
      }
    };
  }
}
