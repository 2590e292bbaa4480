package app.layout.util;

import app.geometry.Point2;
import app.layout.EdgeLayout;
import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.table.NodeList2;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Tools that move the nodes of a layout graph as a whole; as a layouter, a transformer that mirrors
 * the graph on the x- or y-axis, rotates it by an angle (degrees) or scales it, about the center of
 * its nodes, with their bends (and with the nodes' sizes if asked to when scaling), acting on all
 * nodes or only on the selected ones (Layouter2.selectedNodesKey) and the edges between them.
 */
public class LayoutUtils implements Layouter2 {
  /** Operation codes, in the order of the transform module's choices. */
  public static final int MIRROR_X_AXIS = 0;
  public static final int MIRROR_Y_AXIS = 1;
  public static final int ROTATE = 2;
  public static final int SCALE = 3;

  private int operation = MIRROR_X_AXIS;
  private double rotationAngle;
  private double scaleFactor = 1;
  private boolean scaleNodeSize;
  private boolean actOnSelectionOnly;

  public int getOperation() {
    return operation;
  }

  public void setOperation(int operation) {
    this.operation = operation;
  }

  public double getRotationAngle() {
    return rotationAngle;
  }

  public void setRotationAngle(double degrees) {
    rotationAngle = degrees;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  public void setScaleFactor(double factor) {
    scaleFactor = factor;
  }

  public boolean isScaleNodeSize() {
    return scaleNodeSize;
  }

  public void setScaleNodeSize(boolean scaleNodeSize) {
    this.scaleNodeSize = scaleNodeSize;
  }

  public void setActOnSelectionOnly(boolean actOnSelectionOnly) {
    this.actOnSelectionOnly = actOnSelectionOnly;
  }

  public boolean canLayout(GraphView graph) {
    return true;
  }

  public void layout(GraphView graph) {
    DataProvider2 selection = actOnSelectionOnly ? graph.getDataProvider(selectedNodesKey) : null;
    NodeList2 nodes = new NodeList2();
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      if (selection == null || selection.getBool(c.current())) nodes.add(c.current());
    }
    if (nodes.isEmpty()) return;
    Rectangle2D box = Geometry.nodeBounds(graph, nodes.cursor());
    double cx = box.getCenterX(), cy = box.getCenterY();
    boolean sizes = operation == SCALE && scaleNodeSize;
    for (Cursor2 c = nodes.cursor(); c.hasCurrent(); c.advance()) {
      Node2 v = c.current();
      Point2 p = map(graph.getNodeCenterX(v) - cx, graph.getNodeCenterY(v) - cy);
      if (sizes) graph.setNodeSize(v, graph.getNodeWidth(v) * scaleFactor, graph.getNodeHeight(v) * scaleFactor);
      graph.setNodeCenter(v, cx + p.getX(), cy + p.getY());
    }
    for (EdgeCursor2 c = graph.edges(); c.hasCurrent(); c.advance()) {
      Edge2 e = c.current();
      if (selection != null && !(selection.getBool(e.source()) && selection.getBool(e.target()))) continue;
      EdgeLayout path = graph.getEdgeBends(e);
      for (int i = 0; i < path.bendCount(); i++) {
        Point2 p = map(path.getBend(i).getX() - cx, path.getBend(i).getY() - cy);
        path.setBend(i, cx + p.getX(), cy + p.getY());
      }
      // The ends are offsets from the node centers: they turn with the nodes, and grow only with them.
      if (operation != SCALE || scaleNodeSize) {
        if (path.getSourcePoint() != null) path.setSourcePoint(map(path.getSourcePoint().getX(), path.getSourcePoint().getY()));
        if (path.getTargetPoint() != null) path.setTargetPoint(map(path.getTargetPoint().getX(), path.getTargetPoint().getY()));
      }
    }
  }

  private Point2 map(double x, double y) {
    switch (operation) {
      case MIRROR_X_AXIS:
        return new Point2(x, -y);
      case MIRROR_Y_AXIS:
        return new Point2(-x, y);
      case ROTATE:
        double a = Math.toRadians(rotationAngle);
        return new Point2(x * Math.cos(a) - y * Math.sin(a), x * Math.sin(a) + y * Math.cos(a));
      default:
        return new Point2(x * scaleFactor, y * scaleFactor);
    }
  }

  /**
   * The whole angle (degrees, 0 to 179) by which the nodes, rotated about their center, fill a
   * width by height area best: at the largest scale that still fits.
   */
  public static double findBestFitRotationAngle(GraphView graph, double width, double height) {
    int best = 0;
    double bestFit = -1;
    for (int angle = 0; angle < 180; angle++) {
      double a = Math.toRadians(angle);
      double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
      for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
        Node2 v = c.current();
        double x = graph.getNodeCenterX(v) * Math.cos(a) - graph.getNodeCenterY(v) * Math.sin(a);
        double y = graph.getNodeCenterX(v) * Math.sin(a) + graph.getNodeCenterY(v) * Math.cos(a);
        minX = Math.min(minX, x - graph.getNodeWidth(v) / 2);
        maxX = Math.max(maxX, x + graph.getNodeWidth(v) / 2);
        minY = Math.min(minY, y - graph.getNodeHeight(v) / 2);
        maxY = Math.max(maxY, y + graph.getNodeHeight(v) / 2);
      }
      double fit = Math.min(width / Math.max(1e-9, maxX - minX), height / Math.max(1e-9, maxY - minY));
      if (fit > bestFit + 1e-9) {
        bestFit = fit;
        best = angle;
      }
    }
    return best;
  }

  /** Moves every node that juts out of the rectangle into it (as far as its size allows). */
  public static void clipToBounds(GraphView graph, double x, double y, double width, double height) {
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      Node2 v = c.current();
      double w = graph.getNodeWidth(v), h = graph.getNodeHeight(v);
      double cx = Math.max(x + w / 2, Math.min(x + width - w / 2, graph.getNodeCenterX(v)));
      double cy = Math.max(y + h / 2, Math.min(y + height - h / 2, graph.getNodeCenterY(v)));
      graph.setNodeCenter(v, cx, cy);
    }
  }

  /**
   * Moves the layout into the middle of the rectangle, and shrinks the distances of the nodes
   * (not their sizes) where it is larger.
   */
  public static void fitToBounds(GraphView graph, Rectangle bounds) {
    if (graph.isEmpty()) {
      return;
    }
    Rectangle2D box = Geometry.nodeBounds(graph, graph.nodes());
    double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      minX = Math.min(minX, graph.getNodeCenterX(c.current()));
      maxX = Math.max(maxX, graph.getNodeCenterX(c.current()));
      minY = Math.min(minY, graph.getNodeCenterY(c.current()));
      maxY = Math.max(maxY, graph.getNodeCenterY(c.current()));
    }
    double scale = 1;
    if (maxX > minX) {
      scale = Math.min(scale, (bounds.getWidth() - (box.getWidth() - (maxX - minX))) / (maxX - minX));
    }
    if (maxY > minY) {
      scale = Math.min(scale, (bounds.getHeight() - (box.getHeight() - (maxY - minY))) / (maxY - minY));
    }
    scale = Math.max(0, scale);
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      Node2 v = c.current();
      graph.setNodeCenter(v, bounds.getCenterX() + (graph.getNodeCenterX(v) - box.getCenterX()) * scale,
          bounds.getCenterY() + (graph.getNodeCenterY(v) - box.getCenterY()) * scale);
    }
  }
}
