// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileFilter;

/** Walks a file tree: each file the filter accepts goes to the iterator, and accepted folders are walked into. */
public class FileIndexImplUtil {
  public static boolean iterateRecursively(VirtualFile root, VirtualFileFilter filter, ContentIterator iterator) {
    if (!filter.accept(root)) return true;
    if (!iterator.processFile(root)) return false;
    if (root.isDirectory()) {
      for (VirtualFile child : root.getChildren()) {
        if (!iterateRecursively(child, filter, iterator)) return false;
      }
    }
    return true;
  }
}
