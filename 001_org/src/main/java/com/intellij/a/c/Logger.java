package com.intellij.a.c;

/** The log the licence client writes to, whatever the host's log is. */
public interface Logger {
  boolean isDebugEnabled();

  void debug(Throwable t);
}
