// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.util.Map;
import java.util.WeakHashMap;

/** The debug sessions and breakpoints of a project. */
public class XDebuggerManager {
  private static final Map<Project, XDebuggerManager> ourManagers = new WeakHashMap<>();
  private final Project myProject;
  private final XBreakpointManager myBreakpointManager = new XBreakpointManager();
  private XDebugSession myCurrentSession;

  private XDebuggerManager(Project project) {
    myProject = project;
  }

  public static synchronized XDebuggerManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, XDebuggerManager::new);
  }

  public XBreakpointManager getBreakpointManager() {
    return myBreakpointManager;
  }

  /** Starts a session: the starter makes its process, the breakpoints are registered, then the process is told the session is up. */
  public XDebugSession startSession(ProgramRunner runner, ExecutionEnvironment environment, RunContentDescriptor contentToReuse,
                                    XDebugProcessStarter starter) throws ExecutionException {
    XDebugSessionImpl session = new XDebugSessionImpl(myProject, myBreakpointManager, environment.getRunProfile().getName());
    session.init(starter.start(session));
    myCurrentSession = session;
    return session;
  }

  public XDebugSession getCurrentSession() {
    return myCurrentSession;
  }
}
