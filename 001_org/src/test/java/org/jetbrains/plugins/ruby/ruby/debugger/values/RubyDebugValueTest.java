package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueNode;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.LocalPositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.junit.jupiter.api.Test;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyThread;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.Icon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** How the debugger shows Ruby values by their class, how it hands out many children, and a read that fails. */
class RubyDebugValueTest {
  @Test
  void valuesAreShownByTheirClass() {
    assertEquals("n =42 leaf", shown(RubyDebugValueFactory.create("n", variable("n", "Fixnum", "42", false, false), true)));
    assertEquals("s =\"hi\" leaf", shown(RubyDebugValueFactory.create("s", variable("s", "String", "hi", true, false), true)));
    assertEquals("a =[1] open", shown(RubyDebugValueFactory.create("a", variable("a", "Array", "[1]", true, false), true)));
    assertEquals("k ->1 leaf", shown(RubyDebugValueFactory.create("k", variable("k", "Fixnum", "1", false, true), true)));
    assertEquals("p Point =#<Point> open", shown(RubyDebugValueFactory.create("p", variable("p", "Point", "#<Point>", true, false), true)));
    assertEquals("a", RubyDebugValueFactory.create("a", variable("a", "Array", "[1]", true, true), true).getEvaluationExpression());
    assertNull(RubyDebugValueFactory.create("k", variable("k", "Fixnum", "1", false, true), true).getEvaluationExpression());
  }

  @Test
  void aHundredChildrenComeFirstAndTheRestWhenAskedAgain() {
    RubyVariable[] items = new RubyVariable[250];
    for (int i = 0; i < items.length; i++) items[i] = variable("[" + i + "]", "Fixnum", String.valueOf(i), false, false);
    RubyCompositeValue array = new RubyArrayValue("a", new RubyValue(null, "Array", "[...]", true, "+0x1"), true);
    Node node = new Node();
    array.computeChildren(node, items);
    assertEquals(100, node.children.size());
    assertEquals(150, node.remaining);
    node.children.clear();
    array.computeChildren(node, new RubyVariable[0]);
    assertEquals(150, node.children.size());
    assertEquals("[249] =249 leaf", shown(node.children.get(149)));
  }

  @Test
  void aFailedReadIsShownOnTheFrameOrValueExpanded() throws Exception {
    RubyDebuggerProxy silent = new RubyDebuggerProxy(RubyDebuggerProxy.RUBY_DEBUG, 0);
    Node frame = new Node();
    new RubyStackFrame(null, new LocalPositionConverter(), silent, new RubyFrame(silent, new RubyThread(silent, 1), 1, "a.rb", 1))
      .computeChildren(frame);
    assertEquals("No answer to 'th 1 ; frame 1 ; v l'", frame.error.poll(5, TimeUnit.SECONDS));
    Node value = new Node();
    RubyDebugValueFactory.create("p", new RubyVariable("p", new RubyValue(silent, "Point", "#<Point>", true, "+0x2"), false), true)
      .computeChildren(value);
    assertEquals("No answer to 'v i +0x2'", value.error.poll(5, TimeUnit.SECONDS));
  }

  private static RubyVariable variable(String name, String type, String value, boolean hasChildren, boolean hashValue) {
    return new RubyVariable(name, new RubyValue(null, type, value, hasChildren, "+0x2"), hashValue);
  }

  private static String shown(XValue value) {
    StringBuilder text = new StringBuilder();
    value.computePresentation(new XValueNode() {
      public void setPresentation(String name, Icon icon, String type, String value, boolean hasChildren) {
        setPresentation(name, icon, type, "=", value, hasChildren);
      }

      public void setPresentation(String name, Icon icon, String type, String separator, String value, boolean hasChildren) {
        text.append(name).append(type == null ? "" : " " + type).append(" ").append(separator).append(value).append(hasChildren ? " open" : " leaf");
      }

      public boolean isObsolete() {
        return false;
      }
    });
    return text.toString();
  }

  private static class Node implements XCompositeNode {
    final List<XValue> children = new ArrayList<XValue>();
    int remaining;
    final BlockingQueue<String> error = new LinkedBlockingQueue<String>();

    public void addChildren(List<? extends XValue> values, boolean last) {
      children.addAll(values);
    }

    public void tooManyChildren(int remaining) {
      this.remaining = remaining;
    }

    public boolean isObsolete() {
      return false;
    }

    public void setErrorMessage(String errorMessage) {
      error.add(errorMessage);
    }
  }
}
