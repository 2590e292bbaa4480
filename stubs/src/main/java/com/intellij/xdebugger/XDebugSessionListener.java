// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

/** Hears a session stop at a place, go on and end. */
public interface XDebugSessionListener {
  void sessionPaused();

  void sessionResumed();

  void sessionStopped();
}
