// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileEditorManagerAdapter implements FileEditorManagerListener {
  public void fileOpened(FileEditorManager source, VirtualFile file) {
  }

  public void selectionChanged(FileEditorManagerEvent event) {
  }
}
