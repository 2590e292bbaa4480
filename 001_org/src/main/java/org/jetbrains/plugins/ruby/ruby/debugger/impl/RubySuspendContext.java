/*
 * Captures every debuggee thread as an execution stack at the moment of suspension, all within the
 * constructor. If the proxy is not ready, the context stays empty with no active stack. Otherwise
 * each thread info read from the proxy is matched to its thread object and wrapped in a
 * RubyExecutionStack. The stack whose thread is the debug process's current thread becomes the
 * active one. Any proxy failure resets the context to empty.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XSuspendContext;

import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyDebugTarget;
import org.rubyforge.debugcommons.model.RubyThread;
import org.rubyforge.debugcommons.model.RubyThreadInfo;

public class RubySuspendContext extends XSuspendContext {
  private static final Logger logger = Logger.getInstance(RubySuspendContext.class.getName());
  private RubyExecutionStack myActiveStack = null;
  private XExecutionStack[] myExecutionStacks = XExecutionStack.EMPTY_ARRAY;

  public RubySuspendContext(Project project, RubyDebugProcess debugProcess) {
    RubyDebuggerProxy debuggerProxy = debugProcess.myRubyDebuggerProxy;
    if (!debuggerProxy.isReady()) {
      return;
    }
    RubyDebugTarget debugTarget = debuggerProxy.getDebugTarget();
    try {
      RubyThreadInfo[] infos = debuggerProxy.readThreadInfo();
      myExecutionStacks = new XExecutionStack[infos.length];
      for (int i = 0; i < infos.length; i++) {
        RubyThreadInfo info = infos[i];
        RubyThread thread = debugTarget.getThreadById(info.getId());
        RubyExecutionStack executionStack = new RubyExecutionStack(
          project, debugProcess.getPositionConverter(), debuggerProxy, info, thread);
        myExecutionStacks[i] = executionStack;
        // An identity comparison: the active stack stays null if no listed thread is the current
        // one.
        if (debugProcess.myRubyThread == thread) {
          myActiveStack = executionStack;
        }
      }
    }
    catch (RubyDebuggerException e) {
      // Discards any partly filled array, so callers see either all the stacks or none.
      myActiveStack = null;
      myExecutionStacks = XExecutionStack.EMPTY_ARRAY;
      logger.debug("Couldn't capture debug stack frames\n" + e);
    }
  }

  @Override
  public XExecutionStack getActiveExecutionStack() {
    return myActiveStack;
  }

  @Override
  public XExecutionStack[] getExecutionStacks() {
    return myExecutionStacks;
  }
}
