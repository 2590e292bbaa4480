package animation.timing;

/**
 * Something that changes over a time span: started, updated with the elapsed share of its
 * duration (0 to 1), then stopped.
 */
public interface Animatable {
  void start();

  void update(double normalized);

  void stop();

  /** The preferred duration in milliseconds. */
  long getDuration();
}
