/*
 * Lists the stylesheet files of a project by walking the local file system from the project's base
 * folder, collecting files whose extension is css in any case. getInstance makes a new helper on
 * each call and nothing is cached, so every getCssFiles call walks the whole tree again.
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The stylesheets of a project: every .css file under its folder. */
public class CssResolveManagerHelper {
  private final Project myProject;

  private CssResolveManagerHelper(Project project) {
    myProject = project;
  }

  public static CssResolveManagerHelper getInstance(Project project) {
    return new CssResolveManagerHelper(project);
  }

  public VirtualFile[] getCssFiles() {
    final List<VirtualFile> result = new ArrayList<VirtualFile>();
    // If the base folder is not found, collect gets null and returns at once, so the result is an
    // empty array.
    collect(LocalFileSystem.getInstance().findFileByIoFile(new File(myProject.getBasePath())), result);
    return result.toArray(new VirtualFile[result.size()]);
  }

  private static void collect(VirtualFile folder, List<VirtualFile> result) {
    if (folder == null) return;
    for (VirtualFile child : folder.getChildren()) {
      // Folders whose name starts with a dot are not entered, and their files are not listed.
      if (child.isDirectory() && !child.getName().startsWith(".")) collect(child, result);
      else if ("css".equalsIgnoreCase(child.getExtension())) result.add(child);
    }
  }
}
