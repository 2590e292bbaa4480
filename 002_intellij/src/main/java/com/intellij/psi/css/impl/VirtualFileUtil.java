package com.intellij.psi.css.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.File;

/** Finds files by the paths that stylesheets and markup name. */
public final class VirtualFileUtil {
  private VirtualFileUtil() {
  }

  /** The file at the path, relative to the base file's folder (or, starting with '/', to the project folder). */
  public static PsiFile findPsiFile(PsiFile base, String path) {
    final VirtualFile baseFile = base == null ? null : base.getOriginalFile().getVirtualFile();
    VirtualFile folder = baseFile == null ? null : baseFile.getParent();
    if (folder == null) return null;
    if (path.startsWith("/")) {
      folder = LocalFileSystem.getInstance().findFileByIoFile(new File(base.getProject().getBasePath()));
      path = path.substring(1);
    }
    final VirtualFile file = folder.findFileByRelativePath(path);
    return file == null || file.isDirectory() ? null : base.getManager().findFile(file);
  }
}
