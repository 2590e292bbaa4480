// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.Map;
import java.util.WeakHashMap;

/** The debug sessions and breakpoints of a project. */
public class XDebuggerManager {
  private static final Map<Project, XDebuggerManager> ourManagers = new WeakHashMap<>();
  private final Project myProject;
  private final XBreakpointManager myBreakpointManager = new XBreakpointManager();

  private XDebuggerManager(Project project) {
    myProject = project;
  }

  public static synchronized XDebuggerManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, XDebuggerManager::new);
  }

  public XBreakpointManager getBreakpointManager() {
    return myBreakpointManager;
  }

  /**
   * Starts a session: the starter makes its process, the project breakpoints are registered with
   * the process handlers of their types, and the session is shown as a run whose console is the
   * process's; then the process is told the session is ready.
   */
  public XDebugSession startSession(ProgramRunner runner, ExecutionEnvironment environment, RunContentDescriptor contentToReuse,
                                    XDebugProcessStarter starter) throws ExecutionException {
    Session session = new Session();
    session.myProcess = starter.start(session);
    for (XBreakpoint<?> breakpoint : myBreakpointManager.getAllBreakpoints()) {
      for (XBreakpointHandler handler : session.myProcess.getBreakpointHandlers()) {
        if (handler.getBreakpointTypeClass().isInstance(breakpoint.getType())) handler.registerBreakpoint(breakpoint);
      }
    }
    com.intellij.execution.ui.ExecutionConsole console = session.myProcess.createConsole();
    session.myDescriptor = new RunContentDescriptor(console instanceof com.intellij.execution.ui.ConsoleView ? (com.intellij.execution.ui.ConsoleView)console : null,
                                                    session.myProcess.getProcessHandler(), console.getComponent(), environment.getRunProfile().getName());
    ExecutionManager.getInstance(myProject).getContentManager().showRunContent(DefaultDebugExecutor.getDebugExecutorInstance(), session.myDescriptor);
    session.myProcess.sessionInitialized();
    return session;
  }

  private class Session implements XDebugSession {
    private XDebugProcess myProcess;
    private RunContentDescriptor myDescriptor;
    private volatile XSuspendContext mySuspendContext;

    public Project getProject() {
      return myProject;
    }

    public XDebugProcess getDebugProcess() {
      return myProcess;
    }

    public RunContentDescriptor getRunContentDescriptor() {
      return myDescriptor;
    }

    public boolean breakpointReached(XBreakpoint<?> breakpoint, XSuspendContext suspendContext) {
      mySuspendContext = suspendContext;
      return true;
    }

    public void positionReached(XSuspendContext suspendContext) {
      mySuspendContext = suspendContext;
    }

    public XSuspendContext getSuspendContext() {
      return mySuspendContext;
    }

    public void resume() {
      mySuspendContext = null;
      myProcess.resume();
    }

    public void stop() {
      myProcess.stop();
    }
  }
}
