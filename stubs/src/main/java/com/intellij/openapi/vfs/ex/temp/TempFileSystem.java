// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs.ex.temp;

import com.intellij.openapi.vfs.VirtualFileSystem;

/** The in-memory file system of scratch and test files; nothing here creates one. */
public abstract class TempFileSystem extends VirtualFileSystem {
}
