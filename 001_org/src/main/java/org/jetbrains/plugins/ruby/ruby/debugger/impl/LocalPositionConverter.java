package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.XSourcePositionImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;

/**
 * XSourcePosition lines are 0-based and RubyPosition lines are 1-based. For example, editor line 9
 * becomes debugger line 10, and the reverse conversion subtracts 1.
 */
public class LocalPositionConverter implements SourcePositionConverter{
  public RubyPosition createPosition(@NotNull final XSourcePosition position) {
    return new RubyPosition(position.getFile().getPath(), position.getLine() + 1);
  }

  public XSourcePosition createPosition(@NotNull final RubyPosition position) {
    return XSourcePositionImpl.create(LocalFileSystem.getInstance().findFileByPath(position.getPath()), position.getLine() - 1);
  }
}
