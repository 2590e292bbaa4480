package org.jetbrains.plugins.ruby.ruby.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JRubyInterpreter {
  private JRubyInterpreter() {
  }

  @Nullable
  public static String stringToRubyRegexp(@NotNull final String pattern) {
    if (!RubySupportLoader.getInstance().isRubyLoaded()) {
      return null;
    }
    // Escape the pattern so it stays inside the single-quoted Ruby literal
    final String quoted = pattern.replace("\\", "\\\\").replace("'", "\\'");
    // null when the evaluation failed
    final Object evaled = RubySupportLoader.getInstance().evaluate("Regexp.escape('" + quoted + "')", Object.class);
    return evaled != null ? evaled.toString() : null;
  }
}
