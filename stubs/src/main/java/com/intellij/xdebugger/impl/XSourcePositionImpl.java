// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;

/** A source position; none for a missing file. */
public class XSourcePositionImpl implements XSourcePosition {
  private final VirtualFile myFile;
  private final int myLine;

  private XSourcePositionImpl(VirtualFile file, int line) {
    myFile = file;
    myLine = line;
  }

  public static XSourcePositionImpl create(VirtualFile file, int line) {
    return file == null ? null : new XSourcePositionImpl(file, line);
  }

  public int getLine() {
    return myLine;
  }

  public VirtualFile getFile() {
    return myFile;
  }
}
