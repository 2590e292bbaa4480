package com.intellij.a.c;

/** Until the host's log is plugged in (Loggers.loggerFactory), debug output goes to standard error. */
public class DefaultLoggerFactory implements LoggerFactory {
  @Override
  public Logger getLogger(final String category) {
    return new Logger() {
      @Override
      public boolean isDebugEnabled() {
        return Boolean.getBoolean("log.debug");
      }

      @Override
      public void debug(Throwable t) {
        System.err.println("DEBUG [" + category + "] " + t);
      }
    };
  }
}
