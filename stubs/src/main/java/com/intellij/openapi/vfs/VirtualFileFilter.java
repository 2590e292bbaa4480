// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

public interface VirtualFileFilter {
  boolean accept(VirtualFile file);
}
