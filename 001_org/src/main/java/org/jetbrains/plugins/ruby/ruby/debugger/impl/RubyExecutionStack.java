package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;

import java.util.Arrays;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyThread;
import org.rubyforge.debugcommons.model.RubyThreadInfo;

/**
 * Presents one Ruby thread to the IDE. Each debugger frame is wrapped as a RubyStackFrame, and the
 * wrapper for the thread's top frame is remembered. Frames are loaded once, in the constructor,
 * and only when the proxy is ready and the thread is suspended. In every other case, or when
 * loading throws, the stack stays empty and has no top frame.
 */
public class RubyExecutionStack extends XExecutionStack {

    private static final RubyStackFrame[] EMPTY_FRAMES = new RubyStackFrame[0];
    
    private RubyStackFrame[] frames;
    private RubyStackFrame top;

    public RubyExecutionStack(Project project,
                              SourcePositionConverter positionConverter,
                              RubyDebuggerProxy debuggerProxy,
                              RubyThreadInfo threadInfo,
                              RubyThread thread) {
        // The thread info's string form becomes the stack's display name.
        super(threadInfo.toString());
        // Empty defaults are set before the early returns, so getTopFrame yields null and
        // computeStackFrames yields an empty list for a thread that is not loaded.
        frames = EMPTY_FRAMES;
        top = null;

        if (!debuggerProxy.isReady()) {
            return;
        }

        if (thread.isSuspended()) {
            try {
                RubyFrame[] rubyStackFrames = thread.getFrames();
                RubyFrame topFrame = thread.getTopFrame();
                frames = new RubyStackFrame[rubyStackFrames.length];
                for (int i = 0; i < rubyStackFrames.length; i++) {
                    RubyFrame rubyStackFrame = rubyStackFrames[i];
                    frames[i] = new RubyStackFrame(project, 
                            positionConverter, debuggerProxy, rubyStackFrame);
                    // This is an identity comparison, so top is set only when getTopFrame returns
                    // the very object found in the frames array.
                    if (topFrame == rubyStackFrame) {
                        top = frames[i];
                    }
                }
            } catch (RubyDebuggerException e) {
                // Any partial result is discarded, so a failure mid-loop never leaves a
                // half-filled array.
                frames = EMPTY_FRAMES;
                top = null;
            }
        }
    }

    @Override
    public XStackFrame getTopFrame() {
        return top;
    }

    @Override
    public void computeStackFrames(int firstFrameIndex, XStackFrameContainer container) {
        // An index equal to the length still succeeds with an empty list: for 3 frames, index 3
        // adds nothing while index 4 reports an error. The true flag marks the list as complete.
        if (firstFrameIndex <= frames.length) {
            container.addStackFrames(Arrays.asList(frames)
                    .subList(firstFrameIndex, frames.length), true);
        } else {
            container.errorOccured(
                    RBundle.message("ruby.debugger.no.stackframes.available"));
        }
    }
}
