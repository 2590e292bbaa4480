package org.jetbrains.plugins.ruby.utils;

import org.jetbrains.annotations.NotNull;

/** URLs and paths of virtual files. */
public class VirtualFileUtil {
  /** The URL of a path relative to a folder's URL. */
  @NotNull
  public static String buildUrl(@NotNull final String folderUrl, @NotNull final String relativePath) {
    return folderUrl + "/" + relativePath;
  }
}
