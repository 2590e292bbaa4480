/*
 * Turns Ruby debugger backend events into IDE session actions. A terminate event stops the
 * session, and other events that do not suspend are ignored. On suspension the thread is recorded,
 * the process is marked suspended and a suspend context is built. The reported file and line are
 * then looked up in the line breakpoint handler's map: a hit is reported as a breakpoint,
 * otherwise as a plain position stop.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.breakpoints.XBreakpoint;

import org.rubyforge.debugcommons.RubyDebugEvent;
import org.rubyforge.debugcommons.RubyDebugEventListener;

class MyRubyDebugEventListener implements RubyDebugEventListener {
  private static final Logger LOG = Logger.getInstance(MyRubyDebugEventListener.class.getName());
  private final RubyDebugProcess process;
  protected Project myProject;

  public MyRubyDebugEventListener(Project project, RubyDebugProcess rubyDebugProcess) {
    myProject = project;
    process = rubyDebugProcess;
  }

  public void onDebugEvent(final RubyDebugEvent event) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Ruby debug event!: " + event);
    }
    if (event.isTerminateType()) {
      process.getSession().stop();
      return;
    }

    if (!event.isSuspensionType()) {
      return;
    }

    String filePath = event.getFilePath();
    int line = event.getLine();
    final XDebugSession session = process.getSession();
    // The thread and suspended flag are set before the context and session callbacks run, so code
    // they trigger sees the current thread.
    process.myRubyThread = event.getRubyThread();
    final RubySuspendContext context = new RubySuspendContext(myProject, process);
    process.isSuspended = true;
    // The key is made from the path and line exactly as the backend reports them, so the map must
    // use the same path form and one-based lines.
    XBreakpoint breakpoint = process.myLineBreakpointHandler.mySourceAndXBreakpointMap.get(new RubyPosition(filePath, line));
    if (breakpoint != null) {
      if (session.breakpointReached(breakpoint, context)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("XDebugSession suspended at breakpoint: " + breakpoint);
        }
      } else {
        // A false result means the session will not stop at this breakpoint, so execution is
        // resumed.
        process.resume();
      }
    } else {
      session.positionReached(context);
      if (LOG.isDebugEnabled()) {
        LOG.debug("XDebugSession suspended at: " + context);
      }
    }
  }
}
