/*
 * Base for diagram node shapes: an axis-aligned box stored as a top-left corner plus a size, with
 * colors, a lock flag, a selection flag, a hidden bit and a mode byte. Subclasses supply copying
 * and the painting of the body. This class handles geometry, handle hit testing, border
 * intersection and a list of Connector handles, whose first entry holds the shape's text. Each
 * change of position or size calls refreshConnections, which invalidates the edge realizers at the
 * attached Node2, so attachTo must run before edges follow the shape. writeState saves format 4;
 * readState accepts formats 0 to 4 and then resets the flag bits and mode.
 */
package app.diagram;

import app.export.VersionException;
import app.geometry.Point2;
import app.layout.NodeBounds;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.Edge2;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public abstract class Shape3 implements NodeBounds {
  /**
   * Value that resetState puts into stateFlags; no method here tests this bit.
   */
  private static final int STATE_INIT = 0x02;
  /**
   * Set in stateFlags while the shape is hidden; isVisible reports false while it is set.
   */
  private static final int FLAG_HIDDEN_BIT = 0x04;

  private static final Color DEFAULT_COLOR = new Color(204, 204, 255);

  /**
   * Codes returned by hitZone for the eight handles around a selected shape; HIT_NONE means no
   * handle was hit.
   */
  public static final byte HIT_TOP_LEFT = 0x00;
  public static final byte HIT_TOP = 0x01;
  public static final byte HIT_TOP_RIGHT = 0x02;
  public static final byte HIT_BOTTOM_LEFT = 0x03;
  public static final byte HIT_BOTTOM = 0x04;
  public static final byte HIT_BOTTOM_RIGHT = 0x05;
  public static final byte HIT_LEFT = 0x06;
  public static final byte HIT_RIGHT = 0x07;
  public static final byte HIT_NONE = 0x08;

  private Color lineColor;
  private Color fillColor;
  private Color outlineColor;
  private LineStyle connectorStyle;
  private boolean locked;
  /**
   * Connector handles attached to this shape; index 0 is the primary handle that stores the text,
   * so the text methods expect the list to be non-empty.
   */
  private ArrayList handles;
  private boolean selected;
  private int stateFlags;
  /**
   * Layer byte compared by paintIfMode, paintBodyIfMode and expandBoundsIfMode; resetState sets it
   * to 0.
   */
  private byte mode;

  /**
   * Static, so changing it affects every later paintHandles call on any shape.
   */
  private static Color handleColor = Color.lightGray;
  private static Color selectionColor = Color.gray;

  /**
   * Top-left corner and size of the bounding box; the center is derived as posX + width / 2 and
   * posY + height / 2.
   */
  protected double posX, posY, width, height;

  /**
   * Graph node bound by attachTo. While it is null, refreshConnections returns early and getFigure
   * returns null unless guardFlag is set.
   */
  Node2 diagram;
  public static boolean guardFlag;

  public Shape3() {
    this(0, 0, "");
  }

  public Shape3(double x, double y) {
    this(x, y, "");
  }

  /**
   * Takes a center point: with the default 30 by 30 size, a center of (100, 50) gives posX 85 and
   * posY 35. The primary handle comes from the overridable createHandle and then receives the
   * text.
   */
  public Shape3(double x, double y, String text) {
    fillColor = DEFAULT_COLOR;
    outlineColor = Color.black;
    connectorStyle = LineStyle.DEFAULT;

    width = 30;
    height = 30;
    posX = x - width / 2;
    posY = y - height / 2;

    handles = new ArrayList(1);
    // createHandle runs inside the constructor, so a subclass override executes before that
    // subclass's own fields are initialized.
    Connector conn = createHandle();
    conn.setText(text);
    setHandle(conn);

    // Sets the flag bits to STATE_INIT, which leaves the shape visible, and the mode to 0.
    resetState();
  }

  /**
   * Copy constructor: clones each source handle so the copy owns its own Connectors, and addHandle
   * attaches each one here. Selection and visibility are copied, but the mode is reset to 0. When
   * guardFlag is set, the loop returns after the first handle, so the lines after it are not
   * reached.
   */
  public Shape3(Shape3 shape) {
    boolean g = guardFlag;
    fillColor = shape.fillColor;
    lineColor = shape.lineColor;
    locked = shape.locked;
    outlineColor = shape.outlineColor;
    width = shape.width;
    height = shape.height;
    posX = shape.posX;
    posY = shape.posY;
    connectorStyle = shape.connectorStyle;

    int n = shape.getHandleCount();
    handles = new ArrayList(n);
    for (int i = 0; i < n; i++) {
      addHandle((Connector) shape.getHandle(i).clone());

      if (g) return;
    }

    selected = shape.isSelected();

    resetState();
    setVisible(shape.isVisible());
  }

  /**
   * Delegates to the subclass's createCopy with this shape as the source, so the concrete type is
   * kept.
   */
  public Shape3 copy() {
    return createCopy(this);
  }

  public abstract Shape3 createCopy(Shape3 src);

  public Node2 getDiagram() {
    return diagram;
  }

  public void setFillColor(Color color) {
    fillColor = color;
  }

  public Color getFillColor() {
    return fillColor;
  }

  public void setLineColor(Color color) {
    lineColor = color;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setOutlineColor(Color color) {
    outlineColor = color;
  }

  public Color getOutlineColor() {
    return outlineColor;
  }

  public void setConnectorStyle(LineStyle lineStyle) {
    connectorStyle = lineStyle;
  }

  public LineStyle getConnectorStyle() {
    return connectorStyle;
  }

  public void setLocked(boolean lock) {
    locked = lock;
  }

  public boolean isLocked() {
    return locked;
  }

  /**
   * The text lives on the primary handle; ArrayList.get throws IndexOutOfBoundsException when the
   * handle list is empty.
   */
  public void setText(String text) {
    getPrimaryHandle().setText(text);
  }

  /**
   * Asks the owning DiagramGraph to lay out its label models inside this shape's bounding box.
   * Does nothing when the shape is detached with guardFlag clear, or when the graph is not a
   * DiagramGraph.
   */
  public void refreshFigure() {
    boolean g = guardFlag;
    Node2 node = getDiagram();
    if (g || node != null) {
      Graph2 graph = node.getGraph();
      if (graph instanceof DiagramGraph) {
        Rectangle2D.Double rect = getBoundsRect();
        ((DiagramGraph) graph).layoutLabelModels(rect.x, rect.y, rect.width, rect.height);
      }
    }
  }

  public String getText() {
    return getPrimaryHandle().getText();
  }

  public Connector createHandle() {
    return new Connector();
  }

  /**
   * Replaces the primary handle at index 0, or adds it when the list is empty, then attaches it to
   * this shape; other handles are kept. With guardFlag set, the list is left unchanged but the
   * handle is still attached.
   */
  public void setHandle(Connector handle) {
    boolean g = guardFlag;
    ArrayList list = handles;
    if (!g) {
      if (list.size() == 0) {
        handles.add(handle);
      } else {
        handles.set(0, handle);
      }
    }

    handle.attach(this);
  }

  /**
   * Appends and attaches, so the Connector ends up at index getHandleCount() - 1.
   */
  public void addHandle(Connector conn) {
    handles.add(conn);
    conn.attach(this);
  }

  /**
   * Only removes the entry from the list; the Connector is not detached here, and removing index 0
   * makes the next handle the primary one.
   */
  public void removeHandle(Connector conn) {
    handles.remove(conn);
  }

  public Connector getPrimaryHandle() {
    return (Connector) handles.get(0);
  }

  public Connector getHandle(int i) {
    return (Connector) handles.get(i);
  }

  public int getHandleCount() {
    return handles.size();
  }

  public double getCenterX() {
    return posX + width / 2;
  }

  public double getCenterY() {
    return posY + height / 2;
  }

  /**
   * Moves the box so its center is (x, y) at an unchanged size, then invalidates connected edges;
   * unlike setPosition, it does not call onBoundsChanged.
   */
  public void setCenter(double x, double y) {
    posX = x - width / 2;
    posY = y - height / 2;
    refreshConnections();
  }

  public void setCenterX(double x) {
    setCenter(x, getCenterY());
  }

  public void setCenterY(double y) {
    setCenter(getCenterX(), y);
  }

  public double getX() {
    return posX;
  }

  public double getY() {
    return posY;
  }

  public void setPosition(double x, double y) {
    boolean g = guardFlag;
    if (!g) {
      // A move to the same corner returns early, so neither the edges nor onBoundsChanged are
      // notified.
      if (posX == x && posY == y) {
        return;
      }

      posX = x;
      posY = y;
      refreshConnections();
    }

    onBoundsChanged();
  }

  public void setX(double x) {
    setPosition(x, posY);
  }

  public void setY(double y) {
    setPosition(posX, y);
  }

  /**
   * Always notifies the edges and onBoundsChanged, even for a zero offset.
   */
  public void translate(double dx, double dy) {
    posX += dx;
    posY += dy;
    refreshConnections();
    onBoundsChanged();
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  /**
   * The size is set first because setSize shifts posX and posY to keep the center; setPosition
   * afterwards puts the corner exactly at (x, y).
   */
  public void setBounds(double x, double y, double w, double h) {
    setSize(w, h);
    setPosition(x, y);
  }

  public void setBoundsRect(Rectangle2D rect) {
    setSize(rect.getWidth(), rect.getHeight());
    setPosition(rect.getX(), rect.getY());
  }

  /**
   * Resizes about the center: shrinking the width from 30 to 20 gives dx = 5, so posX moves right
   * by 5 and the center stays put. Each handle is updated for the new size before edges are
   * invalidated and onBoundsChanged runs.
   */
  public void setSize(double w, double h) {
    boolean g = guardFlag;
    double dx = (width - w) / 2;
    double dy = (height - h) / 2;

    posX += dx;
    posY += dy;
    width = w;
    height = h;

    for (int i = 0; i < handles.size(); i++) {
      getHandle(i).update();

      if (g) return;
    }

    refreshConnections();
    onBoundsChanged();
  }

  /**
   * Hook for subclasses, called after a change of position or size; empty here.
   */
  protected void onBoundsChanged() {
  }

  public void setWidth(double width) {
    setSize(width, height);
  }

  public void setHeight(double height) {
    setSize(width, height);
  }

  /**
   * Hiding sets FLAG_HIDDEN_BIT and returns; showing clears it. With guardFlag set, the bit is
   * cleared in both cases.
   */
  public void setVisible(boolean visible) {
    if (!visible) {
      stateFlags |= FLAG_HIDDEN_BIT;
      if (!guardFlag) {
        return;
      }
    }

    stateFlags &= ~FLAG_HIDDEN_BIT;
  }

  public boolean isVisible() {
    // Visible only when the hidden bit is clear and guardFlag is not set.
    return !guardFlag && (stateFlags & FLAG_HIDDEN_BIT) == 0;
  }

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public byte getMode() {
    return mode;
  }

  /**
   * With deep true and the shape attached, first gives the same mode to the realizer of each edge
   * at the node, then to the shape itself; the cast assumes the node's graph is a DiagramGraph.
   */
  public void setModeDeep(byte mode, boolean deep) {
    boolean g = guardFlag;
    if (deep && !g && getDiagram() != null) {
      DiagramGraph graph = (DiagramGraph) getDiagram().getGraph();

      for (EdgeCursor2 ec = getDiagram().edges(); ec.hasCurrent(); ec.advance()) {
        graph.getRealizer(ec.current()).setMode(mode);

        if (g) {
          return;
        }
      }
    }

    setMode(mode);
  }

  /**
   * Fires a selection-changed event on the owning DiagramGraph only when the value actually
   * changes; a detached shape just stores the flag.
   */
  public void setSelected(boolean selected) {
    if (selected == this.selected) {
      return;
    }

    this.selected = selected;
    DiagramGraph graph = getFigure();
    if (graph == null && !guardFlag) {
      return;
    }

    graph.fireSelectionChanged((Object) getDiagram());
  }

  public boolean isSelected() {
    return selected;
  }

  public static void setHandleColor(Color color) {
    handleColor = color;
  }

  public static Color getHandleColor() {
    return handleColor;
  }

  public static void setSelectionColor(Color color) {
    selectionColor = color;
  }

  public static Color getSelectionColor() {
    return selectionColor;
  }

  public Rectangle2D.Double getBoundsRect() {
    // A new rectangle is built on each call, so callers may modify it without moving the shape.
    return new Rectangle2D.Double(posX, posY, width, height);
  }

  /**
   * Returns which of the eight resize handles of a selected shape lies at the given point,
   * or HIT_NONE.
   */
  public byte hitZone(double x, double y) {
    if (!isSelected()) {
      return HIT_NONE;
    }

    // The handle zone reaches 6 units past the left and top edges and 7 past the right and bottom
    // edges. This matches the 5-unit squares that paintHandles draws at offsets -6 and +2.
    if (x < posX - 6 || x > posX + width + 7 || y < posY - 6 || y > posY + height + 7) {
      return HIT_NONE;
    }

    // Points inside or on the box belong to the body, not to a handle.
    if (x >= posX && x <= posX + width && y >= posY && y <= posY + height) {
      return HIT_NONE;
    }

    // Right column: corners above and below the box, and the side handle within 3 units of the
    // vertical middle; for posY 0 and height 30, HIT_RIGHT covers y from 12 up to but not
    // including 18.
    if (x > posX + width) {
      if (y < posY) {
        return HIT_TOP_RIGHT;
      }

      if (y > posY + height) {
        return HIT_BOTTOM_RIGHT;
      }

      if (y >= posY + height / 2 - 3 && y < posY + height / 2 + 3) {
        return HIT_RIGHT;
      }

      return HIT_NONE;
    }

    if (x < posX) {
      if (y < posY) {
        return HIT_TOP_LEFT;
      }

      if (y > posY + height) {
        return HIT_BOTTOM_LEFT;
      }

      if (y >= posY + height / 2 - 3 && y < posY + height / 2 + 3) {
        return HIT_LEFT;
      }

      return HIT_NONE;
    }

    // Between the side columns, only a band 6 units wide around the horizontal middle, above or
    // below the box, hits the top or bottom handle.
    if (x > posX + width / 2 - 3 && x < posX + width / 2 + 3) {
      if (y > posY + height) {
        return HIT_BOTTOM;
      }

      if (y < posY) {
        return HIT_TOP;
      }
    }

    return HIT_NONE;
  }

  /**
   * Intersects the line from the shape's center (x1, y1) towards (x2, y2) with the bounding box.
   * Returns false if (x1, y1) is not exactly the center.
   */
  public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D point) {
    if (getCenterX() != x1 || getCenterY() != y1) {
      return false;
    }

    double dx = x2 - getCenterX();
    double dy = y2 - getCenterY();

    // A box under 1e-6 in either dimension yields the center itself as the intersection.
    if (height < 1e-6 || width < 1e-6) {
      point.setLocation(getCenterX(), getCenterY());
      return true;
    }

    // First tries the top or bottom edge: ix is the horizontal offset at which the ray has risen
    // or fallen height / 2. For a 40 by 20 box and direction (10, 10), ix = 10 * 10 / 10 = 10,
    // which is under 20, so the point is (cx + 10, cy + 10).
    double dy2 = dy > 0 ? 1 : -1;
    double y = dy2 * dy;
    double ix = height / 2 * dx / y;

    if (Math.abs(ix) < width / 2) {
      point.setLocation(getCenterX() + ix, getCenterY() + dy2 * height / 2);
      return true;
    }

    // Otherwise the ray leaves through the left or right side, and iy is the matching vertical
    // offset.
    double dx2 = dx > 0 ? 1 : -1;
    double x = dx2 * dx;
    double iy = width / 2 * dy / x;
    point.setLocation(getCenterX() + dx2 * width / 2, getCenterY() + iy);
    return true;
  }

  /**
   * Finds where the segment from (x1, y1) to (x2, y2) crosses the outline by bisecting on
   * containsPoint, so a subclass that overrides containsPoint gets the crossing of its own
   * outline. If both ends are inside, (x2, y2) is returned; if both are outside, (x1, y1) is
   * returned. The result is always true.
   */
  public boolean findSegmentIntersection(double x1, double y1, double x2, double y2,
      Point2D point) {
    if (containsPoint(x1, y1)) {
      if (containsPoint(x2, y2)) {
        point.setLocation(x2, y2);
        return true;
      }
    } else if (!containsPoint(x2, y2)) {
      point.setLocation(x1, y1);
      return true;
    }

    // m is the segment length and halves on each pass, so the loop runs about log2(length / 0.1)
    // times; a length of 10 takes 7 halvings.
    double m = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

    if (!Double.isNaN(m) && !Double.isInfinite(m)) {
      double dx = (x2 - x1) / 2;
      double dy = (y2 - y1) / 2;
      double x = x1 + dx;
      double y = y1 + dy;

      // bisect until the step is small enough
      while (m > 0.1) {
        m /= 2;
        dx /= 2;
        dy /= 2;

        // Starting at the midpoint, the probe steps toward (x2, y2) while it is inside and back
        // otherwise, with the step halving each time.
        if (containsPoint(x, y)) {
          x += dx;
          y += dy;
        } else {
          x -= dx;
          y -= dy;
        }
      }

      point.setLocation(x, y);
      return true;
    }

    // Reached only when the length is NaN or infinite.
    point.setLocation(x1, y1);
    return true;
  }

  /**
   * Adds to r only when the shape's mode equals flags.
   */
  public void expandBoundsIfMode(Rectangle2D r, byte flags) {
    if (flags == getMode()) {
      expandBounds(r);
    }
  }

  /**
   * Grows r to include this box and then lets each handle grow it further, from the last handle to
   * the first. A rectangle with width <= 0 counts as empty and is replaced by this box.
   */
  public void expandBounds(Rectangle2D r) {
    boolean g = guardFlag;
    double w = r.getWidth();
    if (w <= 0) {
      r.setFrame(posX, posY, width, height);
    } else {
      double x = Math.min(posX, r.getX());
      double ex = Math.max(posX + width, r.getX() + r.getWidth());
      double y = Math.min(posY, r.getY());
      double ey = Math.max(posY + height, r.getY() + r.getHeight());

      r.setFrame(x, y, ex - x, ey - y);
    }

    for (int i = handles.size() - 1; i >= 0; i--) {
      Connector conn = (Connector) handles.get(i);
      conn.expandBounds(r);
      if (g) {
        return;
      }
    }
  }

  public boolean intersectsRect(double x, double y, double w, double h) {
    // All comparisons are inclusive, so boxes whose edges only touch count as intersecting.
    return x + w >= posX && x <= posX + width && y + h >= posY && y <= posY + height;
  }

  public boolean containsPoint(double x, double y) {
    return x >= posX && x <= posX + width && y >= posY && y <= posY + height;
  }

  /**
   * Tests only whether the center lies inside the rectangle, edges included.
   */
  public boolean crossesRect(double x, double y, double w, double h) {
    if (getCenterX() > x + w || getCenterX() < x || getCenterY() > y + h) {
      return false;
    }

    return !(getCenterY() < y);
  }

  /**
   * Samples points on the outline of the shape: for each column and row at the given spacing,
   * the first inside point found from either side is refined onto the border.
   * The center is added last.
   */
  public LinkedObjectList getBorderPoints(double spacing) {
    // Starts the grid a whole number of spacings from the center, so the columns are symmetric;
    // width 30 and spacing 10 give (int) 1.5 = 1, so x starts at center - 10.
    double x = getCenterX() - ((int) (getWidth() / 2 / spacing)) * spacing;
    double y = getCenterY() - ((int) (getHeight() / 2 / spacing)) * spacing;
    LinkedObjectList pointList = new LinkedObjectList();
    Point2D intersection = new Point2D.Double();
    // The scan step is a tenth of the height, so each column checks about ten points from each
    // end.
    double sy = getHeight() / 10;

    for (; x < posX + width; x += spacing) {
      for (double ys = getY() + 1; ys < getY() + getHeight(); ys += sy) {
        if (containsPoint(x, ys)) {
          // The probe is inside and the point one step above it is the outer end, so bisection
          // refines the upper crossing of this column.
          findSegmentIntersection(x, ys, x, ys - sy, intersection);
          pointList.add(new Point2(intersection.getX(), intersection.getY()));
          break;
        }
      }

      for (double ys = getY() + getHeight() - 1; ys > getY(); ys -= sy) {
        if (containsPoint(x, ys)) {
          // Same refinement toward the bottom, scanning upward from the lower edge.
          findSegmentIntersection(x, ys, x, ys + sy, intersection);
          pointList.add(new Point2(intersection.getX(), intersection.getY()));
          break;
        }
      }
    }

    // Rows repeat the method horizontally, with a step of a tenth of the width.
    double sx = getWidth() / 10;

    for (; y < posY + height; y += spacing) {
      for (double xs = getX() + 1; xs < getX() + getWidth(); xs += sx) {
        if (containsPoint(xs, y)) {
          findSegmentIntersection(xs, y, xs - sx, y, intersection);
          pointList.add(new Point2(intersection.getX(), intersection.getY()));
          break;
        }
      }

      for (double xs = getX() + getWidth() - 1; xs > getX(); xs -= sx) {
        if (containsPoint(xs, y)) {
          findSegmentIntersection(xs, y, xs + sx, y, intersection);
          pointList.add(new Point2(intersection.getX(), intersection.getY()));
          break;
        }
      }
    }

    pointList.add(new Point2(getCenterX(), getCenterY()));
    return pointList;
  }

  protected abstract void paintShape(Graphics2D g2);

  /**
   * Draws eight 5 by 5 squares at the corners and side midpoints, just outside the box, where
   * hitZone tests. It reuses the shared rectangle from RenderScratch instead of allocating one.
   */
  public void paintHandles(Graphics2D g2) {
    g2.setColor(handleColor);
    double halfWidth = width / 2;
    double halfHeight = height / 2;
    Rectangle2D.Double r = RenderScratch.getInstance().boundsTmp2;

    r.height = 5;
    r.width = 5;
    r.x = posX - 6;
    r.y = posY - 6;
    g2.fill(r);
    r.y = posY + halfHeight - 2;
    g2.fill(r);
    r.y = posY + height + 2;
    g2.fill(r);
    // Moves to the middle column with y unchanged to draw the bottom handle, then the top one,
    // before the right column.
    r.x = posX + halfWidth - 2;
    g2.fill(r);
    r.y = posY - 6;
    g2.fill(r);
    r.x = posX + width + 2;
    g2.fill(r);

    r.y = posY + halfHeight - 2;
    g2.fill(r);
    r.y = posY + height + 2;
    g2.fill(r);
  }

  /**
   * Paints only when the shape's mode matches, so each mode can be drawn in its own pass.
   */
  public void paintIfMode(Graphics2D g, byte mode) {
    if (mode == getMode()) {
      paintPreserved(g);
    }
  }

  public void paintBodyIfMode(Graphics2D g, byte mode) {
    if (mode == getMode()) {
      paintBody(g);
    }
  }

  /**
   * Fills with selectionColor when selected, otherwise with fillColor if it is set, then outlines
   * with outlineColor if it is set; coordinates are truncated to int. Draws nothing for width <= 0
   * or a hidden shape.
   */
  public void paintBody(Graphics2D g2) {
    if (width <= 0) {
      return;
    }

    if (!isVisible()) {
      return;
    }

    if (isSelected()) {
      g2.setColor(selectionColor);
      g2.fillRect((int) posX, (int) posY, (int) width, (int) height);
    } else if (fillColor != null) {
      g2.setColor(fillColor);
      g2.fillRect((int) posX, (int) posY, (int) width, (int) height);
    }

    if (this.outlineColor != null) {
      g2.setColor(outlineColor);
      g2.drawRect((int) posX, (int) posY, (int) width, (int) height);
    }
  }

  /**
   * Saves and restores the Graphics2D color and stroke around paintShape, so a subclass may change
   * them freely.
   */
  public void paintPreserved(Graphics2D g2) {
    if (width <= 0) {
      return;
    }

    if (isVisible()) {
      Color color = g2.getColor();
      Stroke stroke = g2.getStroke();
      paintShape(g2);
      g2.setColor(color);
      g2.setStroke(stroke);
    }
  }

  /**
   * Paints the handles in list order; stops after the first when guardFlag is set.
   */
  public void paintChildren(Graphics2D g2) {
    boolean g = guardFlag;
    for (int i = 0; i < handles.size(); i++) {
      Connector conn = getHandle(i);
      conn.paint(g2);

      if (g) {
        break;
      }
    }
  }

  /**
   * Invalidates the edge realizer of each out-edge and then each in-edge of the attached node, so
   * they are recomputed for the new bounds. Every edge is cast to BoundLink, and edges whose shape
   * is null are skipped.
   */
  public void refreshConnections() {
    if (diagram == null) {
      return;
    }

    Edge2 firstEdge = diagram.firstOutEdge();

    while (firstEdge != null) {
      EdgeRealizer2 link = ((BoundLink) firstEdge).shape;

      if (link != null) {
        link.invalidate();
      }

      firstEdge = firstEdge.nextOutEdge();
    }

    firstEdge = diagram.firstInEdge();

    while (firstEdge != null) {
      EdgeRealizer2 link = ((BoundLink) firstEdge).shape;

      if (link != null) {
        link.invalidate();
      }

      firstEdge = firstEdge.nextInEdge();
    }
  }

  /**
   * Writes format 4 in this order: version byte, handle count and each handle's state, the three
   * colors, size then position as floats (so the doubles lose precision), the lock flag, the
   * connector style and visibility. readState reads in the same order.
   */
  public void writeState(ObjectOutputStream output) throws IOException {
    boolean g = guardFlag;
    output.writeByte(0x04);

    int size = getHandleCount();
    output.writeInt(size);

    for (int i = 0; i < size; i++) {
      Connector conn = getHandle(i);
      conn.writeState(output);

      if (g) {
        return;
      }
    }

    output.writeObject(fillColor);
    output.writeObject(outlineColor);
    output.writeObject(lineColor);
    output.writeFloat((float) width);
    output.writeFloat((float) height);
    output.writeFloat((float) posX);
    output.writeFloat((float) posY);
    output.writeBoolean(locked);
    LineStyle.write(output, connectorStyle);
    output.writeBoolean(isVisible());
  }

  public void readState(ObjectInputStream input) throws IOException, ClassNotFoundException {
    // Formats 0 and 1 hold one handle and store the connector style as two code bytes, and format
    // 0 has no line color. Format 2 adds a handle count, format 3 reads the style through
    // LineStyle.read, and format 4 adds visibility.
    byte version = input.readByte();
    boolean visible = true;

    switch (version) {
      case 0x00: {
        // single handle, no line color
        handles = new ArrayList(1);
        Connector conn = createHandle();
        conn.readState(input);
        // setHandle puts the handle at index 0 of the fresh list and attaches it.
        setHandle(conn);

        fillColor = (Color) input.readObject();
        outlineColor = (Color) input.readObject();
        // Java evaluates arguments left to right, so the first float read is the width, as
        // written. setSize recenters, then setPosition places the corner, and both invalidate
        // edges if the shape is attached.
        setSize(input.readFloat(), input.readFloat());
        setPosition(input.readFloat(), input.readFloat());
        locked = input.readBoolean();
        connectorStyle = LineStyle.fromCodes(input.readByte(), input.readByte());
        break;
      }

      case 0x01: {
        // single handle
        handles = new ArrayList(1);
        Connector conn = createHandle();
        conn.readState(input);
        setHandle(conn);

        fillColor = (Color) input.readObject();
        outlineColor = (Color) input.readObject();
        lineColor = (Color) input.readObject();
        setSize(input.readFloat(), input.readFloat());
        setPosition(input.readFloat(), input.readFloat());
        locked = input.readBoolean();
        connectorStyle = LineStyle.fromCodes(input.readByte(), input.readByte());
        break;
      }

      case 0x02: {
        int size = input.readInt();
        handles = new ArrayList();
        for (int i = 0; i < size; i++) {
          Connector pin = createHandle();
          // Each handle is attached before its state is read, while formats 0 and 1 read first and
          // attach afterward.
          addHandle(pin);
          pin.readState(input);
        }

        fillColor = (Color) input.readObject();
        outlineColor = (Color) input.readObject();
        lineColor = (Color) input.readObject();
        setSize(input.readFloat(), input.readFloat());
        setPosition(input.readFloat(), input.readFloat());
        locked = input.readBoolean();
        connectorStyle = LineStyle.fromCodes(input.readByte(), input.readByte());
        break;
      }

      case 0x03: {
        int size = input.readInt();
        handles = new ArrayList();
        for (int i = 0; i < size; i++) {
          Connector conn = createHandle();
          addHandle(conn);
          conn.readState(input);
        }

        fillColor = (Color) input.readObject();
        outlineColor = (Color) input.readObject();
        lineColor = (Color) input.readObject();
        setSize(input.readFloat(), input.readFloat());
        setPosition(input.readFloat(), input.readFloat());
        locked = input.readBoolean();
        connectorStyle = LineStyle.read(input);
        break;
      }

      case 0x04: {
        int size = input.readInt();
        handles = new ArrayList();
        for (int i = 0; i < size; i++) {
          Connector conn = createHandle();
          addHandle(conn);
          conn.readState(input);
        }

        fillColor = (Color) input.readObject();
        outlineColor = (Color) input.readObject();
        lineColor = (Color) input.readObject();
        setSize(input.readFloat(), input.readFloat());
        setPosition(input.readFloat(), input.readFloat());
        locked = input.readBoolean();
        connectorStyle = LineStyle.read(input);
        visible = input.readBoolean();
        break;
      }

      default:
        // Any other version byte is rejected before any field is changed.
        throw new VersionException();
    }

    // Flags and mode are not stored, so they are reset here; only visibility is restored, and it
    // stays true for formats below 4.
    resetState();
    setVisible(visible);
  }

  /**
   * Resets stateFlags to STATE_INIT, clearing the hidden bit, and the mode to 0; selection and
   * lock are untouched.
   */
  private void resetState() {
    stateFlags = STATE_INIT;
    mode = 0;
  }

  /**
   * Binds the shape to its graph node and immediately invalidates its edges so they follow the
   * current bounds.
   */
  void attachTo(Node2 node2) {
    diagram = node2;
    refreshConnections();
  }

  /**
   * Returns the node's graph cast to DiagramGraph, or null when detached with guardFlag clear; the
   * cast fails for other Graph2 types.
   */
  DiagramGraph getFigure() {
    boolean g = guardFlag;
    Node2 node = diagram;
    if (g || diagram != null) {
      Object result = node.getGraph();
      return (DiagramGraph) result;
    }

    return null;
  }
}
