// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs;

/** A file that the host's file system records (and so can carry persistent attributes). */
public interface VirtualFileWithId {
}
