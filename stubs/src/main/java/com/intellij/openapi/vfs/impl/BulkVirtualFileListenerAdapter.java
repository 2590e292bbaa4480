// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;

/** Hands batched file system changes to a per-event listener. */
public class BulkVirtualFileListenerAdapter implements BulkFileListener {
  private final VirtualFileListener myListener;

  public BulkVirtualFileListenerAdapter(VirtualFileListener listener) {
    myListener = listener;
  }
}
