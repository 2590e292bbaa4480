// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

/** The selected editor changed: the file now selected, or null when none is. */
public class FileEditorManagerEvent {
  private final FileEditorManager myManager;
  private final VirtualFile myNewFile;

  public FileEditorManagerEvent(FileEditorManager manager, VirtualFile newFile) {
    myManager = manager;
    myNewFile = newFile;
  }

  public FileEditorManager getManager() {
    return myManager;
  }

  public VirtualFile getNewFile() {
    return myNewFile;
  }
}
