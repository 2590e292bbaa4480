/*
 * A movable point owned by an EdgeRealizer2, with hit tests and a handle painter. Every position
 * change invalidates the owner. translate also reports the previous position through onNodeMoved.
 * A change of the selected flag is forwarded to the owner's graph when it has one.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import app.table.Edge2;

public class NodePoint {
  private EdgeRealizer2 graph;
  private boolean selected;
  double x;
  double y;

  public Edge2 getEdge() {
    return graph.getDiagram();
  }

  public void setPosition(double x, double y) {
    this.x = x;
    this.y = y;
    graph.invalidate();
  }

  public void translate(double dx, double dy) {
    x += dx;
    y += dy;
    // The old position is rebuilt from the new one, e.g. x 10 moved by 3 becomes 13 and reports
    // 10.
    graph.onNodeMoved(this, x - dx, y - dy);
    graph.invalidate();
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    // Only real changes fire, so repeated setSelected(true) calls notify once.
    if (selected != this.selected) {
      this.selected = selected;
      DiagramGraph owner;
      if ( (owner = graph.getGraph()) != null) {
        owner.fireSelectionChanged(this);
      }
    }
  }

  void setX(double x) {
    setPosition(x, this.y);
  }

  void setY(double y) {
    setPosition(x, y);
  }

  public boolean isNear(double x, double y) {
    // Comparing squared distance against 25 avoids sqrt and gives a radius of 5, exclusive.
    return ( (this.x - x) * (this.x - x) + (y - this.y) * (y - this.y) < 5 * 5);
  }

  public boolean intersects(double x, double y, double w, double h) {
    // All four borders count as inside, so a point on a rectangle edge intersects, and so does a
    // zero-size rectangle placed at the point.
    if (this.x > x + w) {
      return false;
    }
    if (this.x < x) {
      return false;
    }
    if (this.y > y + h) {
      return false;
    }
    return this.y >= y;
  }

  public void paint(Graphics2D g) {
    paintHandle(g, x, y, Color.black);
  }

  public static void paintHandle(Graphics2D g, double px, double py) {
    paintHandle(g, px, py, Color.black);
  }

  public static void paintHandle(Graphics2D g, double px, double py, Color color) {
    Color oldColor = g.getColor();
    // A shared scratch rectangle from RenderScratch is reused instead of allocating one per call.
    Rectangle2D.Double rect = RenderScratch.getInstance().boundsTmp2;
    rect.height = 4.0;
    rect.width = 4.0;
    Stroke oldStroke = g.getStroke();
    g.setStroke(LineStyle.DEFAULT);
    g.setColor(color);
    // Four 4x4 squares at offsets -5 and +1 leave a 2-unit gap crossing the point, e.g. px 10
    // fills 5..9 and 11..15.
    rect.x = px - 5.0;
    rect.y = py - 5.0;
    g.fill(rect);
    rect.x = px + 1.0;
    rect.y = py + 1.0;
    g.fill(rect);
    rect.x = px - 5.0;
    rect.y = py + 1.0;
    g.fill(rect);
    rect.x = px + 1.0;
    rect.y = py - 5.0;
    g.fill(rect);
    // Color and stroke are restored, so the caller's Graphics2D settings are unchanged.
    g.setColor(oldColor);
    g.setStroke(oldStroke);
  }

  protected NodePoint(EdgeRealizer2 graph, double x, double y) {
    this.graph = graph;
    this.x = x;
    this.y = y;
  }

  public String toString() {
    return "(" + this.x + ' ' + this.y + ')';
  }

  public static int handleSize;
}
