package app.layout.force;

/** Switch read by the partition graph's steps; they are only right while it stays 0. */
final class ControlState {
  static int flag;

  private ControlState() {
  }
}
