package app.util;

/**
 * Measures time passed, in milliseconds. It runs from its creation until stop, and again from
 * start.
 */
public class Stopwatch {
  private long total;
  private long since = System.currentTimeMillis();
  private boolean running = true;

  public void start() {
    if (!running) {
      since = System.currentTimeMillis();
      running = true;
    }
  }

  public void stop() {
    if (running) {
      total += System.currentTimeMillis() - since;
      running = false;
    }
  }

  /** Sets the time passed back to 0 (a running watch goes on running). */
  public void reset() {
    total = 0;
    since = System.currentTimeMillis();
  }

  public long elapsed() {
    return total + (running ? System.currentTimeMillis() - since : 0);
  }

  public String toString() {
    return elapsed() + " ms";
  }
}
