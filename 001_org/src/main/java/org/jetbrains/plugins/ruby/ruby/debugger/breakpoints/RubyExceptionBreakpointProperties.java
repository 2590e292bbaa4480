package org.jetbrains.plugins.ruby.ruby.debugger.breakpoints;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

/** What an exception breakpoint keeps: the qualified name of the exception class it stops on. */
public class RubyExceptionBreakpointProperties extends XBreakpointProperties<RubyExceptionBreakpointProperties> {
  public String myException;

  public RubyExceptionBreakpointProperties() {
  }

  public RubyExceptionBreakpointProperties(String exception) {
    myException = exception;
  }

  public RubyExceptionBreakpointProperties getState() {
    return this;
  }

  public void loadState(RubyExceptionBreakpointProperties state) {
    myException = state.myException;
  }
}
