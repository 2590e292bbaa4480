/*
 * Holds an exception class name for the debug-commons library, along with an enabled flag that
 * starts true. Only the flag can change after construction.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import org.rubyforge.debugcommons.model.IRubyExceptionBreakpoint;

public class MyIRubyExceptionBreakpoint implements IRubyExceptionBreakpoint {
  private boolean enabled = true;
  protected String myException;

  public MyIRubyExceptionBreakpoint(String exception) {
    myException = exception;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getException() {
    return myException;
  }

}
