/*
 * Routes mouse input on a GraphView to a SelectionModel2 target found under the pointer, and falls
 * back to the inherited InputMode handling when no target consumes the event. Each mouse callback
 * goes through handleMouse, which on first use looks up a target with findTarget and binds it with
 * attachTarget. A bound target that reports a selection gets a change listener and puts the mode
 * into editing. When that listener sees the selection vanish on the current target, reset drops
 * the target and, if enabled, reactivates the parent mode.
 */
package app.diagram;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.table.Edge2;
import app.table.Node2;
import app.table.Walker;

public class InteractionTool extends InputMode {

  /**
   * The bound model, or null; releaseTarget leaves it set, and only reset and attachTarget replace
   * it.
   */
  private SelectionModel2 target;
  private ChangeListener changeListener = new TargetChangeListener();
  /**
   * ShapeFactory handlers consulted in insertion order before any graph element; addHandler
   * rejects null, so the cast in findTarget never sees one.
   */
  private List handlers = new ArrayList();
  private boolean hitNodes;
  private boolean hitEdges;
  private boolean hitLabels;
  /**
   * When false, reset still drops the target but does not reactivate the parent mode.
   */
  private boolean enabled = true;

  public static boolean verbose;

  public boolean getHitNodes() {
    return hitNodes;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean b) {
    enabled = b;
  }

  public void setHitNodes(boolean b) {
    hitNodes = b;
  }

  public boolean getHitEdges() {
    return hitEdges;
  }

  public void setHitEdges(boolean b) {
    hitEdges = b;
  }

  public boolean getHitLabels() {
    return hitLabels;
  }

  public void setHitLabels(boolean b) {
    hitLabels = b;
  }

  public void addHandler(ShapeFactory handler) {
    if (handler == null) {
      throw new NullPointerException();
    }
    handlers.add(handler);
  }

  public void removeHandler(ShapeFactory handler) {
    handlers.remove(handler);
  }

  public SelectionModel2 getTarget() {
    return target;
  }

  /**
   * Returns true when the target consumed the event, so the caller skips the inherited handling. A
   * target with a selection consumes every event and selects at it only if empty; a non-empty
   * target without a selection passes the event on; an empty one is attached and selected only if
   * it contains the point.
   */
  private boolean handleMouse(MouseEvent event) {
    // Resolves a target lazily from the pointer position, passing no precomputed hit so findTarget
    // picks one itself.
    if (target == null) {
      double mx = view.toWorldX(event.getX());
      double my = view.toWorldY(event.getY());
      SelectionModel2 t = findTarget(view,mx,my,null);
      attachTarget(t);
    }
    if (target == null) {
      return false;
    } else if (target.hasSelection()) {
      if (target.isEmpty()) {
        target.select(wrapEvent(event));
      }
      return true;
    } else if (!target.isEmpty()) {
      return false;
    } else {
      Mouse2DEvent m2d = wrapEvent(event);
      if (target.contains(m2d)) {
        if (attachTarget(target)) {
          target.select(m2d);
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Ends editing and detaches the listener only when the target still has a selection; the target
   * reference itself is kept.
   */
  public void releaseTarget() {
    if (target == null) {
      return;
    }
    if (!target.hasSelection()) {
      return;
    }
    target.notifyChanged();
    target.removeChangeListener(changeListener);
    setEditing(false);
  }

  /**
   * Switching to a different model releases the old one first, so its listener does not stay
   * registered. Returns true only if the model ends up with a selection, which is also when the
   * listener is added and editing starts.
   */
  public boolean attachTarget(SelectionModel2 target) {
    if (this.target != null) {
      if (this.target != target) {
        releaseTarget();
      }
      this.target = target;
    } else {
      this.target = target;
    }
    if (this.target == null) {
      return false;
    }
    boolean b = this.target.hasSelection();
    // The flag is read again after clearSelection rather than reused, so the listener and editing
    // follow the model's state after that call.
    if (!b) {
      this.target.clearSelection();
    }
    b = this.target.hasSelection();
    if (b) {
      this.target.addChangeListener(changeListener);
      setEditing(true);
    }
    return b;
  }

  /**
   * Reached from the change listener once the current target's selection is gone.
   */
  protected void reset() {
    target = null;
    setEditing(false);
    if (!enabled) {
      return;
    }
    reactivateParent();
  }

  private Mouse2DEvent wrapEvent(MouseEvent event) {
    return new Mouse2DEvent(view, toWorldX(event.getX()), toWorldY(event.getY()), event);
  }

  /**
   * Every mouse callback below follows the same pattern: the target gets the event first, and the
   * superclass sees it only when handleMouse returns false.
   */
  public void mousePressed(MouseEvent event) {
    if (handleMouse(event)) {
      return;
    }
    super.mousePressed(event);
  }

  public void mouseReleased(MouseEvent event) {
    if (handleMouse(event)) {
      return;
    }
    super.mouseReleased(event);
  }

  public void mouseClicked(MouseEvent event) {
    if (handleMouse(event)) {
      return;
    }
    super.mouseClicked(event);
  }

  public void mouseDragged(MouseEvent event) {
    if (handleMouse(event)) {
      return;
    }
    super.mouseDragged(event);
  }

  public void mouseMoved(MouseEvent event) {
    if (handleMouse(event)) {
      return;
    }
    super.mouseMoved(event);
  }

  public void mouseEntered(MouseEvent event) {
    if (handleMouse(event)) {
      return;
    }
    super.mouseEntered(event);
  }

  public void mouseExited(MouseEvent event) {
    if (handleMouse(event)) {
      return;
    }
    super.mouseExited(event);
  }

  // Asks the registered handlers first, then the hit node and edge, then the view's items.
  public SelectionModel2 findTarget(GraphView view, double mx, double my, HitCollector labelled) {
    // With no hit passed in, the point is picked here; a null pick skips every graph and view
    // lookup, so only handlers can supply a target.
    if (labelled == null) {
      labelled = pick(mx,my);
    }
    for (int i = 0; i < handlers.size(); ++i) {
      ShapeFactory handler = (ShapeFactory)handlers.get(i);
      SelectionModel2 target = handler.create(view,mx,my,labelled);
      if (target != null) {
        return target;
      }
    }
    if (labelled != null) {
      // hitEdges gates the lookup of the first hit node's realizer, and hitLabels below gates the
      // first hit edge's realizer; the first non-null model returned wins.
      boolean searchEdges = hitEdges;
      Node2 node;
      if (searchEdges && (node = labelled.firstNode()) != null) {
        Shape3 shape = view.getGraph().getRealizer(node);
        if (shape instanceof ShapeFactory) {
          SelectionModel2 target = ((ShapeFactory)shape).create(view,mx,my,labelled);
          if (target != null) {
            return target;
          }
        }
      }
      Edge2 edge;
      if (hitLabels && (edge = labelled.firstEdge()) != null) {
        EdgeRealizer2 realizer = view.getGraph().getRealizer(edge);
        if (realizer instanceof ShapeFactory) {
          SelectionModel2 target = ((ShapeFactory)realizer).create(view,mx,my,labelled);
          if (target != null) {
            return target;
          }
        }
      }
      // With hitNodes set, scans graph listeners, then background items, then foreground items,
      // returning the first model produced; any Paintable that is not a ShapeFactory is skipped.
      if (hitNodes) {
        Walker walker = view.getGraph().getGraphListenerCursor();
        while (walker.hasCurrent()) {
          Paintable obj = (Paintable)walker.currentValue();
          if (obj instanceof ShapeFactory) {
            SelectionModel2 target = ((ShapeFactory)obj).create(view,mx,my,labelled);
            if (target != null) {
              return target;
            }
          }
          // Advances only after a miss, since a hit returns from the loop.
          walker.advance();
        }
        Iterator iter = view.getBackgroundItems().iterator();
        while (iter.hasNext()) {
          Paintable obj = (Paintable)iter.next();
          if (obj instanceof ShapeFactory) {
            SelectionModel2 target = ((ShapeFactory)obj).create(view,mx,my,labelled);
            if (target != null) {
              return target;
            }
          }
        }
        iter = view.getForegroundItems().iterator();
        while (iter.hasNext()) {
          Paintable obj = (Paintable)iter.next();
          if (obj instanceof ShapeFactory) {
            SelectionModel2 target = ((ShapeFactory)obj).create(view,mx,my,labelled);
            if (target != null) {
              return target;
            }
          }
        }
        return null;
      }
    }
    return null;
  }

  /**
   * Listens on the bound target and ignores changes while a selection remains.
   */
  final class TargetChangeListener implements ChangeListener {

    public void stateChanged(ChangeEvent event) {
      SelectionModel2 model = (SelectionModel2)event.getSource();
      if (model.hasSelection()) {
        return;
      }
      // Once the selection is gone the listener unregisters itself from whichever model fired, but
      // only the current target triggers a reset; an older model just loses the listener.
      model.removeChangeListener(this);
      if (model != target) {
        return;
      }
      if (model.hasSelection()) {
        return;
      }
      reset();
    }
  }
}
