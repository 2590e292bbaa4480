// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
  private final VirtualFile myFile;

  public VirtualFileEvent(VirtualFile file) {
    myFile = file;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public VirtualFile getParent() {
    return myFile.getParent();
  }
}
