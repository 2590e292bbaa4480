// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiFileSystemItem;

public class PsiFileSystemItemUtil {
  /** The path of the item under the root, with '/'; null when it is not under it. */
  public static String getRelativePath(PsiFileSystemItem root, PsiFileSystemItem item) {
    if (root == null || item == null) return null;
    String rootPath = root.getVirtualFile().getPath();
    String path = item.getVirtualFile().getPath();
    if (!path.startsWith(rootPath)) return null;
    return path.substring(rootPath.length()).replace('\\', '/').replaceFirst("^/", "");
  }
}
