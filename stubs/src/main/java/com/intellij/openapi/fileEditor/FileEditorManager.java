// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

/** The editors open in a project; the stand-in opens none. */
public class FileEditorManager {
  private static final java.util.Map<com.intellij.openapi.project.Project, FileEditorManager> ourInstances = new java.util.WeakHashMap<>();

  public static synchronized FileEditorManager getInstance(com.intellij.openapi.project.Project project) {
    return ourInstances.computeIfAbsent(project, p -> new FileEditorManager());
  }

  /** Opens an editor for the file; with no screen there is none to open. */
  public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
    return new FileEditor[0];
  }

  public VirtualFile[] getOpenFiles() {
    return new VirtualFile[0];
  }

  public FileEditor[] getEditors(VirtualFile file) {
    return new FileEditor[0];
  }

  /** Shows the component above the editor. */
  public void addTopComponent(FileEditor editor, JComponent component) {
    editor.getComponent().add(component, java.awt.BorderLayout.NORTH);
  }

  public void removeTopComponent(FileEditor editor, JComponent component) {
    editor.getComponent().remove(component);
  }
}
