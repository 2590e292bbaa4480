package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import org.jetbrains.annotations.NotNull;

/**
 * A place as the Ruby debugger names it: a file path and a 1-based line. Equal places are equal
 * keys, so a stop reported by the debugger finds the breakpoint set there.
 */
public class RubyPosition {
  private final String path;
  private final int line;

  public RubyPosition(@NotNull String path, int line) {
    this.path = path;
    this.line = line;
  }

  public String getPath() {
    return path;
  }

  public int getLine() {
    return line;
  }

  public boolean equals(Object o) {
    return o instanceof RubyPosition && ((RubyPosition)o).line == line && ((RubyPosition)o).path.equals(path);
  }

  public int hashCode() {
    return 31 * path.hashCode() + line;
  }

  public String toString() {
    return path + ":" + line;
  }
}
