/*
 * Gives the debug-commons library a line breakpoint built from a RubyPosition and a condition
 * string. The file path and line are read from the position, which is fixed at construction; the
 * enabled flag starts true and may be changed.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import org.jetbrains.annotations.NotNull;
import org.rubyforge.debugcommons.model.IRubyLineBreakpoint;

public class MyIRubyLineBreakpoint implements IRubyLineBreakpoint{
  private boolean enabled = true;
  private final RubyPosition position;
  protected String myCondition;

  public MyIRubyLineBreakpoint(@NotNull RubyPosition position, String condition) {
    this.position = position;
    myCondition = condition;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getFilePath() {
    return position.getPath();
  }

  public int getLineNumber() {
    return position.getLine();
  }

  public String getCondition() {
    return myCondition;
  }

}
