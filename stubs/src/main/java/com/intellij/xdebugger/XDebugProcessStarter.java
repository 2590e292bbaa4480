// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

/** Makes the debug process of a session being started. */
public abstract class XDebugProcessStarter {
  public abstract XDebugProcess start(XDebugSession session);
}
