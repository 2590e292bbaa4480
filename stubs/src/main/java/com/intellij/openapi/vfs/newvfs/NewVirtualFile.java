// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/** A file that the host's file system tracks (as opposed to one made from text in memory). */
public abstract class NewVirtualFile extends VirtualFile implements com.intellij.openapi.vfs.VirtualFileWithId {
  protected NewVirtualFile(File file) {
    super(file);
  }
}
