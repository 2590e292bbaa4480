package app.diagram;

import animation.timing.ChangeLog;
import animation.timing.Listener;
import animation.timing.TimingEvent;
import app.geometry.GeometryUtils;
import app.table.LinkedObjectList;
import app.table.Walker;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class used to update a GraphView efficiently in the area of specific changes which
 * occurred to the underlying graph structure.
 */
public class LayoutContext2 implements Listener {

  private LinkedObjectList nodes;
  private List edgeLabels;
  private List edgeItems;
  /**
   * World-coordinate area covered by the visible registered items at the previous update. It is
   * null until the first update, and that update repaints the whole view.
   */
  private Rectangle2D.Double dirtyRect;
  /**
   * When true, every update repaints the whole view and no dirty area is tracked.
   */
  private boolean enabled;
  private final GraphView view;

  public static int updateCount;

  /**
   * Create a new LayoutContext for the given view.
   */
  public LayoutContext2(GraphView view) {
    this.view = view;

    dirtyRect = null;
    enabled = false;

    nodes = new LinkedObjectList();
    edgeLabels = new ArrayList();
    edgeItems = new ArrayList();
  }

  /**
   * Return the view for which this object is the context.
   */
  public GraphView getView() {
    return view;
  }

  /**
   * Register a node realizer that should be considered for painting a dirty
   * region.
   * @param item realizer that is put into the set of nodes, can be <code>null</code>.
   */
  public void addNodeItem(Paintable item) {
    if (item == null) return;
    nodes.add(item);
  }

  /**
   * Deregister a node realizer that should not be considered for painting a
   * dirty region.
   * @param item realizer that is removed from the set of nodes, can be
   * <code>null</code>.
   */
  public void removeNodeItem(Paintable item) {
    if (item == null) return;
    nodes.remove(item);
  }

    /**
     * Register an edge realizer that should be considered for painting a dirty
     * region.
     * @param item realizer that is put into the set of edges, can be <code>null</code>.
     */
  public void addEdgeItem (EdgeRealizer2 item) {
    if (item == null) {
      return;
    }
    edgeItems.add(item);
  }

  /**
   * Deregister an edge realizer that should not be considered for painting a
   * dirty region.
   * @param item realizer that is removed from the set of edges, can be
   * <code>null</code>.
   */
  public void removeEdgeItem (EdgeRealizer2 item) {
    if (item == null) {
      return;
    }
    edgeItems.remove(item);
  }

  /**
   * Register an edge label realizer that should be considered for painting a
   * dirty region.
   * @param item realizer that is put into the set of labels, can be
   * <code>null</code>.
   */
  public void addLabelItem (Shape3 item) {
    if (item == null) {
      return;
    }
    edgeLabels.add(item);
  }

  /**
   * Deregister an edge label realizer that should not be considered for
   * painting a dirty region.
   * @param item realizer that is removed from the set of labels, can be
   * <code>null</code>.
   */
  public void removeLabelItem (Shape3 item) {
    if (item == null) {
      return;
    }
    edgeLabels.remove(item);
  }

  /**
   * Event handler implementation. Repaints the dirty region or clears it,
   * depending on the type of the event.
   */
  public void onEvent(TimingEvent event) {
    switch (event.getType()) {
      case 0:
        Object src = event.getSource();
        boolean transposed = src instanceof ChangeLog && ((ChangeLog)src).isActive() && ((ChangeLog)src).isFinal();
        // Only the final frame of an active player forces a full update. The previous forced-update
        // setting is saved first and restored after the repaint. Any other source repaints with
        // the settings left unchanged.
        boolean autoUpdate = view.getViewOptions().isUpdateForced();
        if (transposed) {
          view.getViewOptions().setUpdateForced(true);
        }
        repaintDirty();
        if (!transposed) {
          return;
        }
        view.getViewOptions().setUpdateForced(autoUpdate);
        break;

      // Event types 3 and 4 drop the remembered area, so the next repaint updates the whole view.
      case 3:
      case 4:
        clearDirtyRect();
        break;
    }
  }

    /**
     * Clear the region that will be marked as dirty on screen update.
     */
  public void clearDirtyRect () {
    dirtyRect = null;
  }

  /**
   * Repaint the View by forcing it to update all display data.
   */
  public void refresh() {
    view.refresh();
  }

  /**
   * Repaint the dirty region of the view, or the whole view if no dirty
   * region is known yet or full updating is enabled.
   */
  public void repaintDirty() {
    if (enabled) {
      view.refresh();
      clearDirtyRect();
    }
    else {
      // With no previous area there is nothing to compare against. The computation here only
      // records the current item area, and the whole view is updated.
      if (dirtyRect == null) {
        computeDirtyRect();
        view.refresh();
        return;
      }
      Rectangle2D.Double r = computeDirtyRect();
      // An empty or zero-size result repaints nothing.
      if (r.width > 0 && r.height > 0) {
        view.setBounds(r.x, r.y, r.width, r.height);
      }
    }
  }

  /**
   * Determine whether the whole view is repainted on every update.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Set whether the whole view is repainted on every update and reset the dirty region.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    // Dropping the area makes the first repaint after switching back update the whole view.
    clearDirtyRect();
  }

  private Rectangle2D.Double computeDirtyRect() {
    // Calculate minimum rectangle containing all update Rectangles. 

    // The current view port is used.
    double ax0 = view.toWorldX(0);
    double ay0 = view.toWorldY(0);
    // Viewport in world coordinates, taken from the screen corners (0,0) and (width,height).
    Rectangle2D.Double viewRect = new Rectangle2D.Double(ax0, ay0,
                             view.toWorldX(view.getWidth()) - ax0,
                             view.toWorldY(view.getHeight()) - ay0);

    Rectangle2D.Double itemRect = new Rectangle2D.Double();
    Rectangle2D.Double allRect = new Rectangle2D.Double();
    // The negative size marks the accumulator as empty, the same convention the size check below
    // relies on.
    allRect.setRect(0, 0, -1, -1);
    Paintable ri;

    // Iterate through NodeRealizer list and accumulate bounding box.
    for (Walker wx = nodes.cursor(); wx.hasCurrent(); wx.advance()) {
      ri = (Paintable)wx.currentValue();
      itemRect.setRect(0, 0, -1, -1);
      GeometryUtils.union(ri.getBounds(), itemRect, itemRect);

      // Items outside the viewport are left out of the accumulated area.
      if (viewRect.intersects(itemRect)) {
        GeometryUtils.union(allRect, itemRect, allRect);
      }
    }

    // Iterate through edge label list and accumulate bounding box.
    int i;
    Shape3 si;
    for (i = 0; i < edgeLabels.size(); ++i) {
      si = (Shape3)edgeLabels.get(i);
      itemRect.setRect(0, 0, -1, -1);
      si.expandBounds(itemRect);

      if (viewRect.intersects(itemRect)) {
        GeometryUtils.union(allRect, itemRect, allRect);
      }
    }

    // Iterate through edge realizer list and accumulate bounding box.
    EdgeRealizer2 er;
    for (i = 0; i < edgeItems.size(); ++i) {
      er = (EdgeRealizer2)edgeItems.get(i);
      itemRect.setRect(0, 0, -1, -1);
      er.expandBounds(itemRect);

      if (viewRect.intersects(itemRect)) {
        GeometryUtils.union(allRect, itemRect, allRect);
      }
    }

    if (dirtyRect == null) {
      dirtyRect = viewRect;
    }

    // Join all rectangles and clip them to the view port.
    GeometryUtils.union(dirtyRect, allRect, itemRect);
    GeometryUtils.intersection(viewRect, itemRect, itemRect);
      
    if (itemRect.width >= 0 && itemRect.height >= 0) {
      // Expand the rectangle by a margin so that edges near its border
      // are repainted as well.
      itemRect.x -= 10;
      itemRect.y -= 10;
      itemRect.width += 20;
      itemRect.height += 20;
    }

    // Remember the area of the current items for the next update.
    dirtyRect = allRect;
    return itemRect;
  }
}
