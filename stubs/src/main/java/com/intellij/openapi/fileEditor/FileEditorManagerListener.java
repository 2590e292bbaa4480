// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

/** Told when files are opened in editors and when the selected editor changes. */
public interface FileEditorManagerListener {
  Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER = new Topic<FileEditorManagerListener>("file editor events", FileEditorManagerListener.class);

  void fileOpened(FileEditorManager source, VirtualFile file);

  void selectionChanged(FileEditorManagerEvent event);
}
