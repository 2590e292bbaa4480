// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

public class VirtualFileMoveEvent extends VirtualFileEvent {
  private final VirtualFile myOldParent;
  private final VirtualFile myNewParent;

  public VirtualFileMoveEvent(VirtualFile file, VirtualFile oldParent, VirtualFile newParent) {
    super(file);
    myOldParent = oldParent;
    myNewParent = newParent;
  }

  public VirtualFile getOldParent() {
    return myOldParent;
  }

  public VirtualFile getNewParent() {
    return myNewParent;
  }
}
