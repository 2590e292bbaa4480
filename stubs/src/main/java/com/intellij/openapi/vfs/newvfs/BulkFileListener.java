// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs.newvfs;

/** Listens to the file system's changes in batches (VirtualFileManager.VFS_CHANGES); this host publishes none. */
public interface BulkFileListener {
}
