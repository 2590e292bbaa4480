// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

import com.intellij.openapi.vfs.VirtualFile;

/** A line (0-based) of a file, as the debugger UI shows it. */
public interface XSourcePosition {
  int getLine();

  VirtualFile getFile();
}
