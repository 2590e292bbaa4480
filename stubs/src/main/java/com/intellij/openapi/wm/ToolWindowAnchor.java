// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.wm;

/** The side of the main window a tool window sits on. */
public enum ToolWindowAnchor {
  LEFT, RIGHT, TOP, BOTTOM
}
