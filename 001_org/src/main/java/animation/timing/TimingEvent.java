package animation.timing;

/**
 * Sent by the player (ChangeLog) to its Listeners: a frame was shown, or an animation begins or
 * ends.
 */
public class TimingEvent {
  public static final int FRAME = 0;
  public static final int BEGIN = 3;
  public static final int END = 4;

  private final Object source;
  private final int type;

  public TimingEvent(Object source, int type) {
    this.source = source;
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public Object getSource() {
    return source;
  }
}
