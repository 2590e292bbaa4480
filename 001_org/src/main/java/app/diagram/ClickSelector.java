/*
 * Lets a thread block until the user clicks in the diagram. awaitClick and beginWait set a wait
 * state and sleep on this object's monitor. mouseReleasedLeft runs on the input side and counts a
 * release as a click only if it lands near the last left press, then wakes the waiters. awaitClick
 * also needs the click to yield a node, and it returns that node.
 */
package app.diagram;

import app.table.Node2;

public class ClickSelector extends InputMode {
  double pressX, pressY;
  Node2 clickedNode;
  boolean clicked;
  private static final int STATE_IDLE = 0;
  private static final int STATE_WAITING = 1;
  private static final int STATE_DONE = 2;
  /**
   * STATE_DONE means nobody is waiting, so clicks made before any wait call are ignored.
   */
  private int waitState = STATE_DONE;

  public ClickSelector() {
    super();
  }

  public void mousePressedLeft(double x, double y) {
    pressX = x;
    pressY = y;
  }

  /*
   ** Return true if the press and release are "the same place"
   */
  private boolean isNearPress(double x, double y) {
    double dx = pressX - x;
    double dy = pressY - y;
    // A release within 2 units of the press counts, e.g. press (10,10) and release (11,11) are
    // about 1.41 apart and match.
    boolean result = dx * dx + dy * dy == 0;
    if ( !result) {
      result = Math.sqrt(dx * dx + dy * dy) < 2;
    }
    return result;
  }

  private synchronized void wakeWaiters() {
    try {
      waitState = STATE_DONE;
      notifyAll();
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
  }

  public synchronized void mouseReleasedLeft(double x, double y) {
    if ( !isNearPress(x, y)) {
      return;
    }
    switch (waitState) {
      case STATE_IDLE:
        // In STATE_IDLE a null node returns without waking anyone, so awaitClick keeps waiting;
        // otherwise control falls through into the wake-up.
        clickedNode = getGraph().createPort(x, y).firstNode();
        if (clickedNode == null) {
          return;
        }
      case STATE_WAITING:
        wakeWaiters();
      default:
        return;
    }
  }

  public synchronized Node2 awaitClick() {
    waitState = STATE_IDLE;
    // The loop rechecks the state because wait can return early; an exception is printed and the
    // waiting resumes.
    while (waitState != STATE_DONE) {
      try {
        wait();
      }
      catch (Exception e) {
        System.out.println("bummer! getClickedNode. " + e);
      }
    }
    return clickedNode;
  }

  public synchronized void beginWait() {
    waitState = STATE_WAITING;
    while (waitState != STATE_DONE) {
      try {
        wait();
      }
      catch (Exception e) {
        e.printStackTrace(System.err);
      }
    }
  }

  public static int instances;

}
