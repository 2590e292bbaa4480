package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Messages of the graph library: log sends debug messages to the java.util.logging logger "app"
 * at level FINE (off unless that logger is configured to show them), error and info at SEVERE and
 * INFO; print and println write to standard output.
 */
public final class Log {
  private static final Logger LOGGER = Logger.getLogger("app");

  private Log() {
  }

  public static void log(Object message) {
    LOGGER.log(Level.FINE, String.valueOf(message));
  }

  /** A debug message of the given detail level (higher is finer): FINE up to level 1, FINER above. */
  public static void log(int level, Object message) {
    LOGGER.log(level <= 1 ? Level.FINE : Level.FINER, String.valueOf(message));
  }

  /** Reports a failure the library caught and went on past (level SEVERE). */
  public static void error(Object message) {
    LOGGER.log(Level.SEVERE, String.valueOf(message));
  }

  /** Reports progress of the given source object (level INFO). */
  public static void info(Object source, String message) {
    LOGGER.log(Level.INFO, source.getClass().getSimpleName() + ": " + message);
  }

  /** Writes the message to standard output. */
  public static void print(Object message) {
    System.out.print(message);
  }

  /** Writes the message and a line end to standard output. */
  public static void println(Object message) {
    System.out.println(message);
  }
}
