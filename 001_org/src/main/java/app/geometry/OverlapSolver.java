package app.geometry;

import app.table.LinkedObjectList;
import app.table.Walker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the overlapping pairs among rectangles by a sweep along x: a rectangle's y extent goes into
 * an interval index (IntervalTree) while the sweep is inside its x extent. Touching counts as
 * overlapping.
 */
public final class OverlapSolver {
  /** Receives each overlapping pair once. */
  public interface OverlapCallback {
    void onOverlap(Object a, Object b);
  }

  /** Intervals that can be added, removed and queried for overlaps. */
  public interface Index {
    void insert(SweepEvent interval);

    void remove(SweepEvent interval);

    void query(SweepEvent interval, OverlapCallback callback);
  }

  /** An element of an index, given by its interval. */
  public interface Item {
    SweepEvent event();
  }

  /** The interval [x, y] of payload; kind orders events of equal position. */
  public static class SweepEvent implements Item {
    public final double x;
    public final double y;
    public final Object payload;
    public final int kind;

    public SweepEvent(double x, double y, Object payload, int kind) {
      this.x = x;
      this.y = y;
      this.payload = payload;
      this.kind = kind;
    }

    public SweepEvent event() {
      return this;
    }
  }

  private static final int OPEN = 0;
  private static final int CLOSE = 1;

  private OverlapSolver() {
  }

  /**
   * Calls callback.onOverlap(a, b) for each pair of items (AnchorProviders) whose bounds overlap,
   * with b the item the sweep met first.
   */
  public static void findOverlaps(LinkedObjectList items, OverlapCallback callback) {
    LinkedObjectList intervals = new LinkedObjectList();
    List xEvents = new ArrayList();
    for (Walker w = items.cursor(); w.hasCurrent(); w.advance()) {
      Object item = w.currentValue();
      Box b = ((AnchorProvider) item).getBounds();
      // A flat box (a horizontal path piece) gets the next larger double as its bottom: the index
      // holds only intervals that span one of its split values, which a single point never does.
      SweepEvent yInterval = new SweepEvent(b.y, b.height > 0 ? b.y + b.height : Math.nextUp(b.y), item, 0);
      intervals.add(yInterval);
      xEvents.add(new SweepEvent(b.x, b.x, yInterval, OPEN));
      xEvents.add(new SweepEvent(b.x + b.width, b.x + b.width, yInterval, CLOSE));
    }
    Collections.sort(xEvents, new EventComparator(EventComparator.BY_X));
    Index index = new IntervalTree(intervals);
    for (int i = 0; i < xEvents.size(); i++) {
      SweepEvent e = (SweepEvent) xEvents.get(i);
      SweepEvent yInterval = (SweepEvent) e.payload;
      if (e.kind == OPEN) {
        index.query(yInterval, callback);
        index.insert(yInterval);
      } else {
        index.remove(yInterval);
      }
    }
  }
}
