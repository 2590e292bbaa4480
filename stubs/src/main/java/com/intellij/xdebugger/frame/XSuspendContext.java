// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

/** Where a suspended debuggee stands: its threads' stacks. */
public abstract class XSuspendContext {
  public XExecutionStack getActiveExecutionStack() {
    return null;
  }

  public XExecutionStack[] getExecutionStacks() {
    return XExecutionStack.EMPTY_ARRAY;
  }
}
