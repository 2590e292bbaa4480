package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;

/**
 * The PSI of a Ruby file.
 */
public class RFileImpl extends RPsiFileBase {
  public RFileImpl(FileViewProvider viewProvider) {
    super(viewProvider);
  }

  /** The file's path, or its name when it has no file on disk. */
  public String getPresentableLocation() {
    final VirtualFile file = getVirtualFile();
    return file != null ? file.getPath() : getName();
  }

  public String toString() {
    return "RubyFile:" + getName();
  }
}
