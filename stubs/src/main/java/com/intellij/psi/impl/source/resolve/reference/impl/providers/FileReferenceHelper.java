// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

import java.io.File;

/** How paths in files are rooted: here at the project folder. */
public class FileReferenceHelper {
  public PsiFileSystemItem findRoot(Project project, VirtualFile file) {
    return getPsiFileSystemItem(project, LocalFileSystem.getInstance().findFileByIoFile(new File(project.getBasePath())));
  }

  public PsiFileSystemItem getPsiFileSystemItem(Project project, VirtualFile file) {
    PsiManager manager = PsiManager.getInstance(project);
    return file == null ? null : file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
  }
}
