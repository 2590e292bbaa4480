package app.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * A border line of a shape: pieces over intervals [from, to] of one axis, each at a coordinate of
 * the other axis.
 */
public class Segment2 {
  private final List<double[]> pieces = new ArrayList<>();

  public Segment2() {
  }

  public Segment2(double from, double to, double value) {
    add(from, to, value);
  }

  public void add(double from, double to, double value) {
    pieces.add(new double[] {from, to, value});
  }

  /**
   * The least distance from this border to the other over the intervals where both have pieces,
   * measured as the other's coordinate minus this one's; 0 if they share no interval.
   */
  public double gap(Segment2 other) {
    double gap = Double.POSITIVE_INFINITY;
    for (double[] a : pieces) {
      for (double[] b : other.pieces) {
        if (Math.max(a[0], b[0]) < Math.min(a[1], b[1])) {
          gap = Math.min(gap, b[2] - a[2]);
        }
      }
    }
    return gap == Double.POSITIVE_INFINITY ? 0.0 : gap;
  }

  /** Lays the other border over this one: on the other's intervals its pieces replace these. */
  public void extend(Segment2 other) {
    for (double[] b : other.pieces) {
      List<double[]> kept = new ArrayList<>();
      for (double[] a : pieces) {
        if (a[0] < b[0]) kept.add(new double[] {a[0], Math.min(a[1], b[0]), a[2]});
        if (a[1] > b[1]) kept.add(new double[] {Math.max(a[0], b[1]), a[1], a[2]});
      }
      kept.add(b.clone());
      pieces.clear();
      pieces.addAll(kept);
    }
  }
}
