package app.layout;

import app.geometry.Point2;
import app.table.LinkedObjectList;
import app.table.Walker;

/**
 * Picks among label candidates the one whose box center lies nearest to a point.
 */
public final class NearestLabelFinder {
  private NearestLabelFinder() {
  }

  /** The nearest of the candidates (LabelCandidates) to the point; null for none. */
  public static LabelCandidate findNearest(LinkedObjectList candidates, Point2 point) {
    LabelCandidate nearest = null;
    double best = Double.POSITIVE_INFINITY;
    for (Walker w = candidates.cursor(); w.hasCurrent(); w.advance()) {
      LabelCandidate c = (LabelCandidate) w.currentValue();
      double dx = c.getLocation().x + c.getSize().width / 2 - point.x;
      double dy = c.getLocation().y + c.getSize().height / 2 - point.y;
      double d = dx * dx + dy * dy;
      if (d < best) {
        best = d;
        nearest = c;
      }
    }
    return nearest;
  }
}
