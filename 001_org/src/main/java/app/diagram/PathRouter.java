package app.diagram;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class PathRouter implements CustomEdgeRealizer.Router {
  /**
   * The labels are not used. The result of EdgeFinder.trimLineEnds is returned unchanged.
   */
  public byte route(EdgeRealizer2 edge, LabelList labels, GeneralPath path, Point2D source, Point2D target) {
    byte result = EdgeFinder.trimLineEnds(edge, path, source, target);
    return result;
  }

  public static boolean enabled;
}
