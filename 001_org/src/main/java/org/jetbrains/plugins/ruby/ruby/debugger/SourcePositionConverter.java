/*
 * Translates positions both ways between the IDE's XSourcePosition and the debugger's
 * RubyPosition; only the conversion to XSourcePosition may return null.
 */
package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.xdebugger.XSourcePosition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyPosition;

public interface SourcePositionConverter {
  RubyPosition createPosition(@NotNull XSourcePosition position);

  @Nullable
  XSourcePosition createPosition(@NotNull RubyPosition position);
}
