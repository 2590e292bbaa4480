package app.geometry;

/**
 * A contour: values over positions, as steps in ascending position order. A value of
 * Double.MAX_VALUE (or -Double.MAX_VALUE) stands for no bound at that step.
 */
public class Profile {
  /** One step of a profile. */
  public static final class Cursor {
    double position;
    double value;
    Cursor next;

    Cursor(double position, double value) {
      this.position = position;
      this.value = value;
    }
  }

  private Cursor first;
  private Cursor last;

  /** Appends a step; positions must be added in ascending order. */
  public void add(double position, double value) {
    Cursor c = new Cursor(position, value);
    if (last == null) {
      first = c;
    } else {
      last.next = c;
    }
    last = c;
  }

  public Cursor first() {
    return first;
  }

  public Cursor last() {
    return last;
  }

  /** The step after c, or null. */
  public Cursor next(Cursor c) {
    return c.next;
  }

  public double positionAt(Cursor c) {
    return c.position;
  }

  public double valueAt(Cursor c) {
    return c.value;
  }

  /** Moves the contour by delta along its values. */
  public void shift(double delta) {
    for (Cursor c = first; c != null; c = c.next) {
      c.value += delta;
    }
  }
}
