/*
 * Connects the IDE debugger session to a Ruby debugger proxy. The constructor creates an event
 * listener and two breakpoint handlers, one for lines and one for exceptions, and registers the
 * listener on the proxy. sessionInitialized then attaches the proxy inside a modal task and passes
 * it every breakpoint the handlers have stored so far. The step, run-to and resume commands act on
 * myRubyThread and isSuspended. These are package-visible and never set to a thread or to true in
 * this class, so they must be assigned before such commands arrive. Nearly every command checks
 * the proxy's isReady first and does nothing when it returns false.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.rubyforge.debugcommons.RubyDebugEventListener;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.IRubyBreakpoint;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyThread;

public class RubyDebugProcess extends XDebugProcess {
    private static final Logger LOG = Logger.getInstance(RubyDebugProcess.class.getName());

    /**
     * Cleared by resume. Both resume and runToPosition assert that it is true, and stop resumes
     * the session first when it is set.
     */
    boolean isSuspended = false;
    /**
     * The step, run-to and resume commands dereference this thread, so it must be assigned before
     * any of them is invoked.
     */
    RubyThread myRubyThread;

    /**
     * Returned as-is by getBreakpointHandlers: the line handler first, then the exception handler.
     */
    final XBreakpointHandler<?>[] myBreakPointHandlers;
    final RubyDebuggerProxy myRubyDebuggerProxy;
    final RubyDebugEventListener myRubyDebugEventListener;
    final RunProfileState myState;
    final RubyLineBreakpointHandler myLineBreakpointHandler;
    final RubyExceptionBreakpointHandler myExceptionBreakpointHandler;

    private final ProcessHandler processHandler;
    /**
     * The connection timeout in seconds, used only to scale the progress bar and in the progress
     * text.
     */
    private final int timeout;
    private final SourcePositionConverter positionConverter;

    @Override
    public XDebuggerEditorsProvider getEditorsProvider() {
        // A new provider is created on every call, not cached.
        return new RubyDebuggerEditorsProvider();
    }

    public RubyDebugProcess(@NotNull XDebugSession session,
                            @NotNull RunProfileState state,
                            @Nullable ProcessHandler processHandler,
                            @NotNull RubyDebuggerProxy rubyDebuggerProxy,
                            int timeout,
                            SourcePositionConverter positionConverter) {
        super(session);
        myState = state;
        myRubyDebuggerProxy = rubyDebuggerProxy;
        this.processHandler = processHandler;
        this.timeout = timeout;
        this.positionConverter = positionConverter;
        myRubyDebugEventListener = new MyRubyDebugEventListener(session.getProject(), this);
        myLineBreakpointHandler = new RubyLineBreakpointHandler(this);
        myExceptionBreakpointHandler = new RubyExceptionBreakpointHandler(this);
        myBreakPointHandlers = new XBreakpointHandler[]{myLineBreakpointHandler, myExceptionBreakpointHandler};
        // The listener is registered here, so it is already in place when sessionInitialized calls
        // attach.
        myRubyDebuggerProxy.addRubyDebugEventListener(myRubyDebugEventListener);
    }

    @Override
    public void sessionInitialized() {
        super.sessionInitialized();
        // Connect to debugger
        ProgressManager.getInstance().run(
                new Task.Modal(null, RBundle.message("ruby.debugger.connecting"), false) {
                    @Override
                    public void run(@NotNull final ProgressIndicator indicator) {
                        indicator.setText(
                                RBundle.message("ruby.debugger.cannot.connect.timeout", timeout));
                        try {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Connecting to debugger");
                            }
                            // Advances the progress fraction towards the connection timeout
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    indicator.setIndeterminate(false);
                                    long start = System.nanoTime();
                                    while (indicator.isRunning()) {
                                        // The long literals make the conversion from seconds to
                                        // nanoseconds run in long arithmetic, so large timeouts do
                                        // not overflow int.
                                        long endTimeout = timeout * 1000L * 1000L * 1000L;
                                        indicator.setFraction(
                                                Math.min(1d, 1d * (System.nanoTime() - start) / endTimeout));
                                        try {
                                            Thread.sleep(50L);
                                        } catch (InterruptedException e) {
                                            //Don't show any exception
                                        }
                                    }
                                }
                            }).start();

                            // The breakpoints registered while the proxy was not ready exist only
                            // in the handlers' maps, so both maps are merged here and sent with
                            // attach.
                            ArrayList<IRubyBreakpoint> rubyBreakpointArrayList = new ArrayList<IRubyBreakpoint>();
                            rubyBreakpointArrayList.addAll(myLineBreakpointHandler.mySourceAndBreakpointMap.values());
                            rubyBreakpointArrayList.addAll(myExceptionBreakpointHandler.mySourceAndBreakpointMap.values());
                            myRubyDebuggerProxy.attach(rubyBreakpointArrayList.toArray(new IRubyBreakpoint[rubyBreakpointArrayList.size()]));
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Connected successfully");
                            }
                        } catch (RubyDebuggerException e) {
                            LOG.info("Couldn't connect to debugger: " + e);
                            // A failed connection kills the debuggee process. The error dialog is
                            // posted to the Swing event thread because this code runs on the
                            // task's background thread.
                            getProcessHandler().destroyProcess();
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    Messages.showErrorDialog(e.getMessage(),
                                            RBundle.message("ruby.debugger.cannot.connect"));
                                }
                            });
                        }
                    }
                }
        );
    }

    @Override
    @Nullable
    protected ProcessHandler doGetProcessHandler() {
        return processHandler;
    }

    @NotNull
    @Override
    public ExecutionConsole createConsole() {
        try {
            // Only a RubyAbstractCommandLineState gets a console attached to this process handler.
            // Any other state, or an ExecutionException, falls back to the platform's default
            // console.
            if (myState instanceof RubyAbstractCommandLineState) {
                ConsoleView executionConsole = ((RubyAbstractCommandLineState) myState)
                        .createAndAttachConsole(getSession().getProject(), getProcessHandler());
                return executionConsole;
            }
        } catch (ExecutionException e) {
            LOG.info("Error while creating console: " + e);
        }

        return super.createConsole();
    }

    @Override
    public void startStepInto() {
        try {
            // Frames are fetched before the readiness check. The step is always taken from the
            // first frame in the returned array, and failures are only logged at debug level.
            RubyFrame[] frames = myRubyThread.getFrames();
            if (myRubyDebuggerProxy.isReady()) {
                myRubyDebuggerProxy.sendStepIntoEnd(frames[0], false);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Step into");
                }
            }
        } catch (RubyDebuggerException e) {
            LOG.debug(e);
        }
    }

    @Override
    public void startStepOver() {
        try {
            RubyFrame[] frames = myRubyThread.getFrames();
            if (myRubyDebuggerProxy.isReady()) {
                myRubyDebuggerProxy.sendStepOver(frames[0], false);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Step over");
                }
            }
        } catch (RubyDebuggerException e) {
            LOG.debug(e);
        }
    }

    @Override
    public void startStepOut() {
        try {
            RubyFrame[] frames = myRubyThread.getFrames();
            if (myRubyDebuggerProxy.isReady()) {
                myRubyDebuggerProxy.sendStepReturnEnd(frames[0]);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Step out");
                }
            }
        } catch (RubyDebuggerException e) {
            LOG.debug(e);
        }
    }

    @Override
    public void runToPosition(@NotNull XSourcePosition position) {
        // Uses the same suspended-state precondition as resume, without changing the flag.
        LOG.assertTrue(isSuspended, "Must be suspended!");
        if (myRubyDebuggerProxy.isReady()) {
            // The position converter turns the IDE source position into the path and line that
            // runTo expects.
            RubyPosition rubyPosition = getPositionConverter().createPosition(position);
            try {
                String path = rubyPosition.getPath();
                int line = rubyPosition.getLine();
                myRubyThread.runTo(path, line);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Run to position: " + path + ":" + line);
                }
            } catch (RubyDebuggerException e) {
                LOG.debug(e);
            }
        }
    }

    @Override
    public void stop() {
        // When the proxy is not ready, nothing is sent and only the log line runs.
        if (myRubyDebuggerProxy.isReady()) {
            // The listener is detached before resuming and finishing, so events raised during
            // shutdown are not handled by this session.
            myRubyDebuggerProxy.removeRubyDebugEventListener(myRubyDebugEventListener);
            if (isSuspended) {
                getSession().resume();
            }
            myRubyDebuggerProxy.finish(true);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Debugger session finished");
        }
    }

    @Override
    public void resume() {
        LOG.assertTrue(isSuspended, "Must be suspended!");
        // The flag is cleared even when the proxy is not ready and no resume command is sent.
        isSuspended = false;
        if (myRubyDebuggerProxy.isReady()) {
            myRubyDebuggerProxy.resume(myRubyThread);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Resumed");
        }
    }

    @Override
    public XBreakpointHandler<?>[] getBreakpointHandlers() {
        return myBreakPointHandlers;
    }

    public SourcePositionConverter getPositionConverter() {
        return positionConverter;
    }

    public void removeBreakPoint(IRubyBreakpoint breakpoint) {
        // When the proxy is not ready, this is a no-op. The handler's map still holds the
        // breakpoint, so attach sends it later.
        if (myRubyDebuggerProxy.isReady()) {
            myRubyDebuggerProxy.removeBreakpoint(breakpoint);
        }
    }

    public void addBreakPoint(IRubyBreakpoint breakpoint) {
        // Skipped while the proxy is not ready. The handler has already stored the breakpoint in
        // its map, and sessionInitialized passes that map to attach.
        if (myRubyDebuggerProxy.isReady()) {
            myRubyDebuggerProxy.addBreakpoint(breakpoint);
        }
    }
}
