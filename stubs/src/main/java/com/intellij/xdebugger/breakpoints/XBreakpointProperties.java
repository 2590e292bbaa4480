// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

/** The settings of a breakpoint of a type, beyond its place and condition. */
public abstract class XBreakpointProperties<T> {
}
