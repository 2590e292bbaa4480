package animation.timing;

/**
 * An Animatable made of child Animatables.
 */
public interface TimingGroup extends Animatable {
  void add(Animatable child);
}
