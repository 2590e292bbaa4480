// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

/** A file and its text, handed to an index's indexer. */
public class FileContent {
  private final VirtualFile myFile;
  private final CharSequence myText;
  private final Project myProject;

  public FileContent(VirtualFile file, CharSequence text, Project project) {
    myFile = file;
    myText = text;
    myProject = project;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public String getFileName() {
    return myFile.getName();
  }

  public FileType getFileType() {
    return myFile.getFileType();
  }

  public CharSequence getContentAsText() {
    return myText;
  }

  public PsiFile getPsiFile() {
    return myProject == null ? null : PsiManager.getInstance(myProject).findFile(myFile);
  }

  public Project getProject() {
    return myProject;
  }
}
