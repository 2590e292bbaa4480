/*
 * Maps positions between a local root and the root seen by a remote Ruby process. Outgoing
 * positions swap local for remote and add 1 to the zero-based line; incoming ones swap back and
 * subtract 1.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.XSourcePositionImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;

public class RemotePositionConverter implements SourcePositionConverter {
  private final String localPath;
  private final String remotePath;

  public RemotePositionConverter(String localPath, String remotePath) {
    // Both roots are normalized to forward slashes so that they match paths normalized the same
    // way before replacement.
    this.localPath = FileUtil.toSystemIndependentName(localPath);
    this.remotePath = FileUtil.toSystemIndependentName(remotePath);
  }

  @NotNull
  public RubyPosition createPosition(@NotNull final XSourcePosition position) {
    String path = FileUtil.toSystemIndependentName(position.getFile().getPath());
    path = path.replace(localPath, remotePath);
    return new RubyPosition(path, position.getLine() + 1);
  }

  public XSourcePosition createPosition(@NotNull final RubyPosition position) {
    String path = FileUtil.toSystemIndependentName(position.getPath());
    path = path.replace(remotePath, localPath);
    return XSourcePositionImpl.create(LocalFileSystem.getInstance().findFileByPath(path), position.getLine() - 1);
  }
}
