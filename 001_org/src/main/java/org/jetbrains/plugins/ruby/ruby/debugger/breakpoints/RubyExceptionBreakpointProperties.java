package org.jetbrains.plugins.ruby.ruby.debugger.breakpoints;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

/**
 * What an exception breakpoint stops at: the qualified name of the Ruby exception class.
 */
public class RubyExceptionBreakpointProperties extends XBreakpointProperties<RubyExceptionBreakpointProperties> {
  public String myException;

  public RubyExceptionBreakpointProperties(String exception) {
    myException = exception;
  }
}
