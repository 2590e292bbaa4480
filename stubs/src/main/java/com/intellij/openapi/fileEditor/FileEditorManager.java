// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

/** The files open in a project; with no screen their editors aren't shown. */
public class FileEditorManager {
  private static final java.util.Map<com.intellij.openapi.project.Project, FileEditorManager> ourInstances = new java.util.WeakHashMap<>();

  public static synchronized FileEditorManager getInstance(com.intellij.openapi.project.Project project) {
    return ourInstances.computeIfAbsent(project, p -> new FileEditorManager());
  }

  private final java.util.Set<VirtualFile> myOpenFiles = new java.util.LinkedHashSet<>();

  /** Opens the file; with no screen there is no editor to show, but the file counts as open. */
  public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
    myOpenFiles.add(file);
    return new FileEditor[0];
  }

  /** Opens the file at the place; the text editor isn't shown here, so there is none to return. */
  public com.intellij.openapi.editor.Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    openFile(descriptor.getFile(), focusEditor);
    return null;
  }

  public VirtualFile[] getOpenFiles() {
    return myOpenFiles.toArray(new VirtualFile[0]);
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
