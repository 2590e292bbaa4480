// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide;

import com.intellij.openapi.vfs.VirtualFile;

/** What "select in" is asked to show: a file and the element of it. */
public interface SelectInContext {
  VirtualFile getVirtualFile();

  Object getSelectorInFile();
}
