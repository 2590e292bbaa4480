/*
 * Tracks exception breakpoints by exception class name in a bidirectional map and forwards
 * registration and removal to RubyDebugProcess. The map outlives the proxy connection.
 * RubyDebugProcess reads its values at attach time, so breakpoints registered before the debugger
 * connects are still delivered.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.util.containers.BidirectionalMap;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyExceptionBreakpointProperties;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyExceptionBreakpointType;

public class RubyExceptionBreakpointHandler extends
        XBreakpointHandler<XBreakpoint<RubyExceptionBreakpointProperties>> {

    /**
     * Holds one breakpoint per exception name. Registering the same name again reuses the stored
     * object instead of creating a second one.
     */
    final BidirectionalMap<String, MyIRubyExceptionBreakpoint> mySourceAndBreakpointMap 
            = new BidirectionalMap<String, MyIRubyExceptionBreakpoint>();
    protected RubyDebugProcess myDebugProcess;

    public RubyExceptionBreakpointHandler(@NotNull RubyDebugProcess debugProcess) {
        super(RubyExceptionBreakpointType.class);
        myDebugProcess = debugProcess;
    }

    @Override
    public void registerBreakpoint(@NotNull final XBreakpoint<RubyExceptionBreakpointProperties> breakpoint) {
        RubyExceptionBreakpointProperties properties = breakpoint.getProperties();
        // Registration requires both non-null properties and a non-null exception name when
        // assertions are enabled.
        assert properties != null : "properties cannot be null";
        final String exceptionName = properties.myException;
        assert exceptionName != null : "exception name cannot be null";
        MyIRubyExceptionBreakpoint rubyExceptionBreakpoint =
                mySourceAndBreakpointMap.get(exceptionName);
        
        // A new breakpoint is created only for a name that has not been seen. An entry kept by a
        // temporary unregister is reused here.
        if (rubyExceptionBreakpoint == null) {
            rubyExceptionBreakpoint = new MyIRubyExceptionBreakpoint(exceptionName);
        }

        // The map is updated before forwarding because the forward is dropped while the proxy is
        // not ready, and the map entry is what attach later sends.
        addBreakPoint(exceptionName, rubyExceptionBreakpoint);
        myDebugProcess.addBreakPoint(rubyExceptionBreakpoint);
    }

    @Override
    public void unregisterBreakpoint(@NotNull XBreakpoint<RubyExceptionBreakpointProperties> breakpoint,
                                     boolean temporary) {
        RubyExceptionBreakpointProperties properties = breakpoint.getProperties();
        assert properties != null : "properties cannot be null";
        final String exceptionName = properties.myException;
        
        MyIRubyExceptionBreakpoint myIRubyBreakpoint
                = mySourceAndBreakpointMap.get(exceptionName);
        
        // The breakpoint is removed from the debugger whenever the name is known. The map entry
        // goes only on a permanent unregister, so a temporary one keeps it for re-registration.
        if (myIRubyBreakpoint != null) {
            myDebugProcess.removeBreakPoint(myIRubyBreakpoint);
        }
        if (!temporary) {
            removeBreakPoint(exceptionName);
        }
    }

    protected void removeBreakPoint(String sourcePosition) {
        mySourceAndBreakpointMap.remove(sourcePosition);
    }


    protected void addBreakPoint(String sourcePosition,
                                 MyIRubyExceptionBreakpoint rubyBreakpoint) {
        mySourceAndBreakpointMap.put(sourcePosition, rubyBreakpoint);
    }
}
