// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

/** Changes an SDK's roots; the changes apply on commitChanges. */
public interface SdkModificator {
  VirtualFile[] getRoots(OrderRootType rootType);

  void addRoot(VirtualFile root, OrderRootType rootType);

  void removeRoot(VirtualFile root, OrderRootType rootType);

  void commitChanges();
}
