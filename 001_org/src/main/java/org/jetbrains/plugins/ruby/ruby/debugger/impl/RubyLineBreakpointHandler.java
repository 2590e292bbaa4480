/*
 * Keeps the Ruby debugger's line breakpoints in step with the IDE's line breakpoints, keyed by the
 * Ruby position converted from each IDE source position. registerBreakpoint either reuses the Ruby
 * breakpoint already stored for that position and re-enables it, or creates one with the IDE
 * breakpoint's condition. It then records the pair in both maps and passes the Ruby breakpoint to
 * the debug process. unregisterBreakpoint removes the Ruby breakpoint from the debug process, but
 * keeps the map entries when the removal is temporary. A later register at the same position
 * therefore gets back the same object. Within this class, both maps change only through
 * addBreakPoint and removeXBreakPoint.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyLineBreakpointType;

public class RubyLineBreakpointHandler extends XBreakpointHandler<XLineBreakpoint<XBreakpointProperties>> {
    /**
     * Ruby breakpoint per converted position; an entry survives a temporary unregister so that it
     * can be reused.
     */
    final HashMap<RubyPosition, MyIRubyLineBreakpoint> mySourceAndBreakpointMap =
            new HashMap<RubyPosition, MyIRubyLineBreakpoint>();

    /**
     * IDE breakpoint per converted position, added and removed together with the entry in
     * mySourceAndBreakpointMap.
     */
    final HashMap<RubyPosition, XBreakpoint> mySourceAndXBreakpointMap =
            new HashMap<RubyPosition, XBreakpoint>();

    protected RubyDebugProcess myDebugProcess;

    public RubyLineBreakpointHandler(@NotNull RubyDebugProcess debugProcess) {
        super(RubyLineBreakpointType.class);
        myDebugProcess = debugProcess;
    }

    @Override
    public void registerBreakpoint(@NotNull XLineBreakpoint<XBreakpointProperties> breakpoint) {
        XSourcePosition sourcePosition = breakpoint.getSourcePosition();

        // An IDE breakpoint with no source position cannot be converted, so it is ignored and
        // nothing is recorded.
        if (sourcePosition == null) {
            return;
        }

        RubyPosition position =
                myDebugProcess.getPositionConverter().createPosition(sourcePosition);
        MyIRubyLineBreakpoint rubyBreakpoint = mySourceAndBreakpointMap.get(position);

        // No stored entry means a new position. Otherwise the object kept from a temporary
        // unregister is re-enabled and sent to the debug process again.
        if (rubyBreakpoint == null) {
            rubyBreakpoint =
                    new MyIRubyLineBreakpoint(position, breakpoint.getCondition());
        } else {
            rubyBreakpoint.setEnabled(true);
        }
        // put replaces any earlier entries for the same position in both maps.
        addBreakPoint(position, breakpoint, rubyBreakpoint);
        myDebugProcess.addBreakPoint(rubyBreakpoint);
    }

    @Override
    public void unregisterBreakpoint(@NotNull XLineBreakpoint<XBreakpointProperties> breakpoint, boolean temporary) {
        XSourcePosition sourcePosition = breakpoint.getSourcePosition();
        if (sourcePosition == null) {
            return;
        }
        RubyPosition position =
                myDebugProcess.getPositionConverter().createPosition(sourcePosition);

        // A position that was never registered has no entry, so nothing is sent to the debug
        // process.
        MyIRubyLineBreakpoint rubyBreakpoint = mySourceAndBreakpointMap.get(position);
        if (rubyBreakpoint != null) {
            myDebugProcess.removeBreakPoint(rubyBreakpoint);
        }

        // A temporary unregister keeps both map entries so that registerBreakpoint can reuse the
        // object. A permanent one drops them.
        if (!temporary) {
            removeXBreakPoint(position);
        }
    }

    protected void removeXBreakPoint(RubyPosition position) {
        mySourceAndBreakpointMap.remove(position);
        mySourceAndXBreakpointMap.remove(position);
    }

    protected void addBreakPoint(RubyPosition position,
                                 XLineBreakpoint<XBreakpointProperties> breakpoint,
                                 MyIRubyLineBreakpoint rubyBreakpoint) {
        mySourceAndBreakpointMap.put(position, rubyBreakpoint);
        mySourceAndXBreakpointMap.put(position, breakpoint);
    }
}
