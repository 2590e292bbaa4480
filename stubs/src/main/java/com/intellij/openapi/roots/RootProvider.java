// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface RootProvider {
  VirtualFile[] getFiles(OrderRootType rootType);
}
