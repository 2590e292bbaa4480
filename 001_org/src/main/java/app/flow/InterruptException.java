/*
 * Unchecked exception for aborting work; checkInterrupt throws it when Thread.interrupted reports
 * an interrupt, which also clears the thread's interrupt flag.
 */
package app.flow;

public class InterruptException extends RuntimeException {

  public static int instances;

  public InterruptException(String message) {
    super(message);
  }

  public InterruptException() {
    this("");
  }

  public static void checkInterrupt() {
    checkInterrupt("");
  }

  public static void checkInterrupt(String message) {
    if (Thread.interrupted()) {
      throw new InterruptException(message);
    }
  }
}
