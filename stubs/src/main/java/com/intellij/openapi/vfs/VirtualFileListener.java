// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

public interface VirtualFileListener {
  void contentsChanged(VirtualFileEvent event);

  void fileCreated(VirtualFileEvent event);

  void fileDeleted(VirtualFileEvent event);

  void fileMoved(VirtualFileMoveEvent event);

  void fileCopied(VirtualFileCopyEvent event);

  void propertyChanged(VirtualFilePropertyEvent event);

  void beforeContentsChange(VirtualFileEvent event);

  void beforeFileDeletion(VirtualFileEvent event);

  void beforePropertyChange(VirtualFilePropertyEvent event);

  void beforeFileMovement(VirtualFileMoveEvent event);
}
