package org.jetbrains.plugins.ruby.utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** URLs and paths of virtual files. */
public class VirtualFileUtil {
  /** Orders files by path. */
  public static class VirtualFilesComparator implements java.util.Comparator<com.intellij.openapi.vfs.VirtualFile> {
    public int compare(final com.intellij.openapi.vfs.VirtualFile f1, final com.intellij.openapi.vfs.VirtualFile f2) {
      return f1.getPath().compareTo(f2.getPath());
    }
  }

  /** The URL of a path relative to a folder's URL. */
  @NotNull
  public static String buildUrl(@NotNull final String folderUrl, @NotNull final String relativePath) {
    return folderUrl + "/" + relativePath;
  }

  /** The file:// URL of a local path. */
  @NotNull
  public static String constructLocalUrl(@NotNull final String path) {
    return "file://" + convertToVFSPathAndNormalizeSlashes(path);
  }

  /** The path with forward slashes, as virtual files name it. */
  @NotNull
  public static String convertToVFSPathAndNormalizeSlashes(@NotNull final String path) {
    return path.replace('\\', '/');
  }

  /** The path of the folder holding the path, or null for a root. */
  @Nullable
  public static String getParentDir(@Nullable final String path) {
    return path == null ? null : new java.io.File(path).getParent();
  }
}
