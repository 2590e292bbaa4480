// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

/** The threads of a program stopped at a place. */
public abstract class XSuspendContext {
  public XExecutionStack getActiveExecutionStack() {
    return null;
  }

  public XExecutionStack[] getExecutionStacks() {
    XExecutionStack active = getActiveExecutionStack();
    return active == null ? new XExecutionStack[0] : new XExecutionStack[]{active};
  }
}
