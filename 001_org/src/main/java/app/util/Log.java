package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug messages of the graph library, sent to the java.util.logging logger "app" at level FINE
 * (off unless that logger is configured to show them).
 */
public final class Log {
  private static final Logger LOGGER = Logger.getLogger("app");

  private Log() {
  }

  public static void log(Object message) {
    LOGGER.log(Level.FINE, String.valueOf(message));
  }
}
