// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator;

import com.intellij.dupLocator.treeHash.DuplocatorHashCallback;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;

/** The Locate Duplicates run: each profile's visitor hashes every file of the project into one collector. */
public class DuplicatesFinder {
  public static DupInfo find(Project project, DuplicatesProfile[] profiles, DuplocatorSettings settings) {
    DuplocatorHashCallback collector = new DuplocatorHashCallback(settings.LOWER_BOUND);
    for (DuplicatesProfile profile : profiles) {
      DuplocateVisitor visitor = profile.createVisitor(collector, settings);
      new ProjectFileIndex(project).iterateContentUnderDirectory(LocalFileSystem.getInstance().findFileByIoFile(new File(project.getBasePath())), file -> {
        PsiFile psi = file.isDirectory() ? null : PsiManager.getInstance(project).findFile(file);
        if (psi != null) visitor.visitFile(psi);
        return true;
      });
    }
    return collector.getInfo();
  }
}
