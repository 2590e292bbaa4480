// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.ui;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/** The debugger's icons. */
public interface DebuggerIcons {
  Icon STACK_FRAME_ICON = IconLoader.getIcon("/debugger/stackFrame.png");
  Icon VALUE_ICON = IconLoader.getIcon("/debugger/value.png");
  Icon ARRAY_VALUE_ICON = IconLoader.getIcon("/debugger/db_array.png");
  Icon PRIMITIVE_VALUE_ICON = IconLoader.getIcon("/debugger/db_primitive.png");
}
