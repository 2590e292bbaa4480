// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

/** Which module a file belongs to; the opened folder has no modules in this host. */
public class ProjectFileIndex {
  public Module getModuleForFile(VirtualFile file) {
    return null;
  }

  /** The module entries that hold the file: none without modules. */
  public java.util.List<OrderEntry> getOrderEntriesForFile(VirtualFile file) {
    return java.util.Collections.emptyList();
  }

  /** Whether the file is in a module's content: as no module is known here, no. */
  public boolean isInContent(VirtualFile file) {
    return getModuleForFile(file) != null;
  }
}
