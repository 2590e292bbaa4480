// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.diagnostic;

/** The host's log: writes to standard error; information only with -Dlog.debug (the host keeps it in its log file). */
public class Logger {
  private final String myCategory;

  private Logger(String category) {
    myCategory = category;
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public static Logger getInstance(Class<?> cls) {
    return new Logger(cls.getName());
  }

  public boolean isDebugEnabled() {
    return Boolean.getBoolean("log.debug");
  }

  public void debug(String message) {
    if (isDebugEnabled()) log("DEBUG", message, null);
  }

  public void debug(Throwable t) {
    if (isDebugEnabled()) log("DEBUG", "", t);
  }

  public void info(String message) {
    if (isDebugEnabled()) log("INFO", message, null);
  }

  public void warn(String message) {
    log("WARN", message, null);
  }

  public void warn(Throwable t) {
    log("WARN", "", t);
  }

  public void error(String message) {
    log("ERROR", message, null);
  }

  public void error(Throwable t) {
    log("ERROR", "", t);
  }

  public void error(String message, Throwable t) {
    log("ERROR", message, t);
  }

  private void log(String level, String message, Throwable t) {
    System.err.println(level + " [" + myCategory + "] " + message);
    if (t != null) t.printStackTrace();
  }

  /** Logs an error when the condition does not hold; returns the condition. */
  public boolean assertTrue(boolean condition, String message) {
    if (!condition) error("Assertion failed: " + message);
    return condition;
  }

  public boolean assertTrue(boolean condition) {
    return assertTrue(condition, "");
  }

  public void warn(String message, Throwable t) {
    log("WARN", message, t);
  }
}
