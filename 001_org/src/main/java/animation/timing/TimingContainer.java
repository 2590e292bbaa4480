package animation.timing;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the timing groups: keeps the children in the order they were added. dirty tells the
 * subclass to compute its duration again.
 */
abstract class TimingContainer implements TimingGroup {
  final List<Animatable> children = new ArrayList<Animatable>();
  boolean started;
  boolean dirty = true;

  public void add(Animatable child) {
    children.add(child);
    dirty = true;
  }
}
