/*
 * Paints a diagram's node shapes and edge realizers in two passes, paintBelow and paintAbove, each
 * limited to the graphics clip widened by the margin on every side. When a DiagramController
 * exists for the canvas, nodes are reached through its dispatch with one of the nested visitors,
 * which call back into this layer's paint hooks; otherwise the canvas node and edge cursors are
 * walked directly. paintBelow first lets prepareModel fill the optional Model from visible edges.
 * It then publishes the model through a rendering hint, which resolveModel reads back while edges
 * paint, and restores the previous hint afterwards.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.BitSet;

import app.diagram.editor.DiagramController;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;

public class GraphicLayer implements LayerPainter {

  private boolean cascade = false;
  /**
   * Added on each side of the clip before anything is tested, so items just outside it still
   * paint; for example, 10 turns a clip of (0,0,100,50) into (-10,-10,120,70).
   */
  private int margin = 10;
  /**
   * Read only by paintAbove: when false, nodes are walked with the node cursor even if a
   * controller exists.
   */
  private boolean enabled = true;
  /**
   * With a controller present, this selects visitor-driven painting in paintBelow; cascade then
   * picks ShapeCollector and its absence picks ShapeBatcher.
   */
  private boolean cached = false;
  private Model model;
  public static int instanceCount;

  public void setCached(boolean b) {
    this.cached = b;
  }

  public Model getModel() {
    return model;
  }

  public void setModel(Model m) {
    this.model = m;
  }

  public boolean isCached() {
    return this.cached;
  }

  public void setCascade(boolean f) {
    this.cascade = f;
  }

  public boolean isCascade() {
    return this.cascade;
  }

  public void setMargin(int m) {
    this.margin = m;
  }

  public int getMargin() {
    return this.margin;
  }

  public void setEnabled(boolean f) {
    this.enabled = f;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void paintBelow(Graphics2D g, Canvas canvas) {
    boolean gg2 = Shape3.guardFlag;
    Object oldModel = null;
    Rectangle clip = g.getClipBounds();
    // The clip is widened in place, and its double copies below are the region passed to the node
    // hit tests.
    clip.x -= this.margin;
    clip.y -= this.margin;
    clip.width += 2 * this.margin;
    clip.height += 2 * this.margin;
    Model m = this.model;
    if (m != null) {
      this.prepareModel(m, canvas, clip);
      // The previous hint value is kept, even when null, so it can be set back at the end;
      // HintKey's isCompatibleValue accepts null so that this restore succeeds.
      oldModel = g.getRenderingHint(HintKey.modelKey);
      g.setRenderingHint(HintKey.modelKey, HintKey.wrapModel(canvas, m));
    }
    Cursor2 nodeCursor = canvas.nodeCursor();
    double clipX = clip.x, clipY = clip.y;
    double clipW = clip.width, clipH = clip.height;
    DiagramController ctrl = DiagramController.controllerOf(canvas);
    // Nodes come in the controller's dispatch order from its root. ShapeCollector paints edges
    // while it visits, whereas ShapeBatcher queues them and must be flushed after the dispatch to
    // draw those still pending.
    if (ctrl != null && this.cached) {
      if (this.cascade) {
        ShapeCollector collector = new ShapeCollector(
            canvas, this, g, clip, clipX, clipY, clipW, clipH);
        collector.collectEdges(ctrl.rootNode(canvas));
        ctrl.dispatch(ctrl.rootNode(canvas), collector);
      } else {
        ShapeBatcher batcher = new ShapeBatcher(
            canvas, this, g, clip, clipX, clipY, clipW, clipH);
        ctrl.dispatch(ctrl.rootNode(canvas), batcher);
        batcher.flush();
      }
    } else {
      // in cascade mode the edges go below the nodes, otherwise above them
      if (this.cascade) {
        EdgeCursor2 edgeCursor = canvas.edgeCursor();
        while (!gg2 && edgeCursor.hasNext()) {
          EdgeRealizer2 box = canvas.edgeBox(edgeCursor.currentId());
          if (box.intersects(clip)) {
            paintBox(g, box);
          }
          edgeCursor.advance();
        }
      }
      // A controller without caching still decides node order, but edges are painted by the
      // separate cursor passes before or after the nodes.
      if (ctrl != null) {
        ShapeHitPainter shapePainter = new ShapeHitPainter(
            canvas, this, g, clipX, clipY, clipW, clipH);
        ctrl.dispatch(ctrl.rootNode(canvas), shapePainter);
      } else {
        while (!gg2 && nodeCursor.hasNext()) {
          Shape3 shape = canvas.nodeShape(nodeCursor.current());
          if (gg2) break;
          if (!gg2 && hitsRegion(
              shape, clipX, clipY, clipW, clipH)) {
            paintShape(g, shape);
          }
          if (gg2) break;
          if (!gg2) nodeCursor.advance();
          if (gg2) break;
        }
      }
      if (!this.cascade) {
        EdgeCursor2 edgeCursor = canvas.edgeCursor();
        while (!gg2 && edgeCursor.hasNext()) {
          EdgeRealizer2 box = canvas.edgeBox(edgeCursor.currentId());
          if (gg2) break;
          if (!gg2 && box.intersects(clip)) {
            paintBox(g, box);
          }
          if (gg2) break;
          edgeCursor.advance();
        }
      }
    }
    if (m != null) {
      // Puts back the saved hint so that later painting with g does not see this layer's model.
      g.setRenderingHint(HintKey.modelKey, oldModel);
    }
  }

  /**
   * Resets the model and sets its extent to the clip widened by margin once more: with margin 10
   * and a widened clip starting at x = -10, the extent starts at -20. It stops there if the model
   * reports size 0; otherwise each edge whose box meets the clip applies itself to the model.
   */
  protected void prepareModel(Model m, Canvas canvas, Rectangle2D clip) {
    boolean gg2 = Shape3.guardFlag;
    m.reset();
    m.setExtent(clip.getMinX() - this.margin, clip.getMinY() - this.margin,
                clip.getMaxX() + this.margin, clip.getMaxY() + this.margin);
    if (!gg2 && m.size() == 0) return;
    EdgeCursor2 edgeCursor = canvas.edgeCursor();
    while (!gg2 && edgeCursor.hasNext()) {
      EdgeRealizer2 box = canvas.edgeBox(edgeCursor.currentId());
      if (!gg2 && box.intersects(clip)) {
        box.applyModel(m);
      }
      if (gg2) break;
      edgeCursor.advance();
    }
  }

  /**
   * Hands the model published by paintBelow to an edge box only when the box has a hint owner, g
   * carries a ModelHint, and that hint's canvas is the same object as the owner's canvas; any
   * failed check returns null. The identity test keeps a box of one canvas from picking up a model
   * published for another.
   */
  public static Model resolveModel(EdgeRealizer2 box, Graphics2D g) {
    boolean gg2 = Shape3.guardFlag;
    if (!gg2 && box == null) return null;
    Object o = box.hintOwner();
    if (!gg2 && o == null) return null;
    o = g.getRenderingHint(HintKey.modelKey);
    if (!gg2 && o == null) return null;
    Object ownerCanvas = null;
    if (!gg2) {
      ownerCanvas = ((HintKey.ModelHint) o).getScene();
    }
    if (!gg2
        && ownerCanvas != box.hintOwner().owningCanvas()) {
      return null;
    }
    return ((HintKey.ModelHint) o).getLayerModel();
  }

  boolean hitsRegion(
      Shape3 shape, double x, double y, double w, double h) {
    // Borrows the calling thread's scratch rectangle, so testing a shape allocates no new
    // rectangle.
    Rectangle2D.Double boundsTmp = RenderScratch.getInstance().boundsTmp;
    // a negative size marks the scratch rectangle as empty before the shape adds its bounds
    boundsTmp.width = boundsTmp.height = -1.0;
    shape.expandBounds(boundsTmp);
    return boundsTmp.intersects(x, y, w, h);
  }

  /**
   * Second pass: every edge box meeting the widened clip is filled through drawBox first, and node
   * bodies are then drawn through drawShape, so nodes end up over these edges. Unlike paintBelow,
   * it publishes no model hint and tests nodes with intersectsRect rather than hitsRegion.
   */
  public void paintAbove(Graphics2D g, Canvas canvas) {
    boolean gg2 = Shape3.guardFlag;
    Rectangle clip = g.getClipBounds();
    clip.x -= this.margin;
    clip.y -= this.margin;
    clip.width += 2 * this.margin;
    clip.height += 2 * this.margin;
    double clipX = clip.x, clipY = clip.y;
    double clipW = clip.width, clipH = clip.height;
    EdgeCursor2 edgeCursor = canvas.edgeCursor();
    while (!gg2 && edgeCursor.hasNext()) {
      EdgeRealizer2 box = canvas.edgeBox(edgeCursor.currentId());
      if (!gg2 && box.intersects(clip)) {
        this.drawBox(g, box);
      }
      if (gg2) break;
      edgeCursor.advance();
    }

    DiagramController ctrl = DiagramController.controllerOf(canvas);
    if (!gg2 && ctrl != null && this.enabled) {
      BoundsPainter borderVisitor = new BoundsPainter(
          canvas, this, g, clipX, clipY, clipW, clipH);
      ctrl.dispatch(ctrl.rootNode(canvas), borderVisitor);
    } else {
      Cursor2 nodeCursor = canvas.nodeCursor();
      while (!gg2 && nodeCursor.hasNext()) {
        Shape3 shape = canvas.nodeShape(nodeCursor.current());
        if (gg2) {
          break;
        }
        if (!gg2 && shape.intersectsRect(clipX, clipY, clipW, clipH)) {
          this.drawShape(g, shape);
        }
        if (gg2) break;
        if (!gg2) nodeCursor.advance();
        if (gg2) break;
      }
    }
  }

  /**
   * Overridable hooks: paintShape and paintBox serve paintBelow and its visitors, while drawShape
   * and drawBox serve paintAbove and BoundsPainter.
   */
  protected void paintShape(Graphics2D g, Shape3 shape) {
    shape.paintPreserved(g);
  }

  protected void paintBox(Graphics2D g, EdgeRealizer2 box) {
    box.paintOutline(g);
  }

  protected void drawShape(Graphics2D g, Shape3 shape) {
    shape.paintBody(g);
  }

  protected void drawBox(Graphics2D g, EdgeRealizer2 box) {
    box.paintFill(g);
  }

  /**
   * Rendering-hint key under which paintBelow stores a ModelHint pairing the canvas with its model
   * for resolveModel.
   */
  final static class HintKey extends RenderingHints.Key {

    public final static RenderingHints.Key modelKey = new HintKey();

    protected HintKey() {
      super(1764);
    }

    final static class ModelHint {

      private final Canvas scene;
      private final Model layerModel;

      public ModelHint(Canvas scene, Model layerModel) {
        this.scene = scene;
        this.layerModel = layerModel;
      }

      public Canvas getScene() {
        return scene;
      }

      public Model getLayerModel() {
        return layerModel;
      }

    }

    public boolean isCompatibleValue(Object value) {
      // Null is accepted while Shape3.guardFlag is false, so paintBelow can restore a hint that
      // was absent before by setting null.
      return value instanceof ModelHint || (!Shape3.guardFlag && value == null);
    }

    public static Object wrapModel(Canvas canvas, Model model) {
      return new ModelHint(canvas, model);
    }

  }
  /**
   * Visitor for paintAbove: draws the body of each dispatched node whose shape intersects the
   * stored rectangle.
   */
  static final class BoundsPainter implements DiagramController.ShapeVisitor {

    final Canvas canvas;
    final GraphicLayer layer;
    final double x, y, width, height;
    final Graphics2D g;

    public BoundsPainter(
        Canvas canvas, GraphicLayer layer, Graphics2D g,
        double x, double y, double width, double height) {
      this.g = g;
      this.canvas = canvas;
      this.layer = layer;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    public void visit(Node2 node) {
      Shape3 shape = canvas.nodeShape(node);
      if (shape.intersectsRect(this.x, this.y, this.width, this.height)) {
        this.layer.drawShape(this.g, shape);
      }
    }

  }


  /**
   * Visitor for paintBelow without caching: paints a node only when hitsRegion reports that its
   * expanded bounds meet the rectangle, leaving edges to the cursor passes.
   */
  static final class ShapeHitPainter implements DiagramController.ShapeVisitor {

    final Canvas canvas;
    final GraphicLayer layer;
    final double x, y, width, height;
    final Graphics2D g;

    public ShapeHitPainter(
        Canvas canvas, GraphicLayer layer, Graphics2D g,
        double x, double y, double width, double height) {
      this.g = g;
      this.canvas = canvas;
      this.layer = layer;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    public void visit(Node2 node) {
      boolean gg2 = Shape3.guardFlag;
      Shape3 shape = canvas.nodeShape(node);
      if (!gg2 && this.layer.hitsRegion(
          shape, this.x, this.y, this.width, this.height)) {
        this.layer.paintShape(this.g, shape);
      }
    }

  }

  /**
   * Visitor for cached, non-cascade paintBelow that interleaves edges with nodes. An edge is
   * queued once its second endpoint has been visited, and it is painted just before the next node
   * the controller accepts, so it lies under that node and over the earlier ones.
   */
  static final class ShapeBatcher implements DiagramController.ShapeVisitor {

    final Canvas canvas;
    final GraphicLayer layer;
    final double x, y, width, height;
    final Graphics2D g;
    final DiagramController controller;
    final BitSet visited;
    final ArrayList pending;
    final Rectangle clip;

    public ShapeBatcher(
        Canvas canvas, GraphicLayer layer, Graphics2D g, Rectangle clip,
        double x, double y, double width, double height) {
      this.controller = DiagramController.controllerOf(canvas);
      this.g = g;
      this.canvas = canvas;
      this.layer = layer;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.clip = clip;
      // Indexed by node index and sized to the canvas node count; the queue below starts with room
      // for at least 60 edges.
      this.visited = new BitSet(canvas.nodeCount());
      int capacity = Math.max(60, canvas.edgeCount());
      this.pending = new ArrayList(capacity);
    }

    /**
     * Paints each queued edge whose box meets the clip, in queue order, then empties the queue;
     * paintBelow calls it once more after the dispatch for edges queued after the last accepted
     * node.
     */
    void flush() {
      int i = 0;
      boolean gg2 = Shape3.guardFlag;
      while (!gg2 && i < pending.size()) {
        Edge2 edge = (Edge2) pending.get(i);
        EdgeRealizer2 box = canvas.edgeBox(edge);
        if (gg2) break;
        if (!gg2 && box.intersects(this.clip)) {
          this.layer.paintBox(this.g, box);
        }
        if (gg2) break;
        ++i;
      }
      pending.clear();
    }

    public void visit(Node2 node) {
      boolean gg2 = Shape3.guardFlag;
      Shape3 shape = canvas.nodeShape(node);
      boolean visible = this.controller.acceptsNode(node);
      // Edges already queued are drawn before this node's own edges are queued and before the node
      // is painted, so they end up beneath it.
      if (visible && !this.pending.isEmpty()) {
        this.flush();
      }
      // queue the edges whose other end has been visited already
      Edge2 edge = node.firstOutEdge();
      // A marked out-edge is queued even when its target is unvisited, and it can be queued again
      // later as the target's in-edge. An edge from this node to itself is queued only when
      // marked, because this node is set visited after both scans.
      while (!gg2 && edge != null) {
        boolean target = this.visited.get(edge.target().index());
        if (gg2) break;
        if (gg2 || target) {
          this.pending.add(edge);
        } else {
          if (!gg2 && edge.isMarked()) this.pending.add(edge);
        }
        if (gg2) break;
        edge = edge.nextOutEdge();
      }
      edge = node.firstInEdge();
      while (!gg2 && edge != null) {
        boolean source = this.visited.get(edge.source().index());
        if (gg2) break;
        if (!gg2 && source) this.pending.add(edge);
        if (gg2) break;
        edge = edge.nextInEdge();
      }
      // Set after the scans, so later nodes see this one as visited when they check their edges to
      // it.
      this.visited.set(node.index());
      boolean hit;
      if (!gg2) {
        hit = this.layer.hitsRegion(shape, this.x, this.y, this.width, this.height);
      } else {
        this.layer.paintShape(this.g, shape);
        return;
      }
      if (!hit) return;
      this.layer.paintShape(this.g, shape);
    }

  }

  /**
   * Visitor for cached cascade paintBelow: each visited node is painted, then for nodes the
   * controller accepts, the edges of its neighborCursor nodes are painted at once, so they lie
   * over the node. Edge ends are mapped through controller.otherNode, and an edge is painted when
   * that mapped node is null, already visited, or the edge is marked.
   */
  static final class ShapeCollector implements DiagramController.ShapeVisitor {

    final Canvas canvas;
    final GraphicLayer layer;
    final double x, y, width, height;
    final Graphics2D g;
    final DiagramController controller;
    final BitSet visited;
    final Rectangle clip;

    public ShapeCollector(
        Canvas canvas, GraphicLayer layer, Graphics2D g, Rectangle clip,
        double x, double y, double width, double height) {
      this.controller = DiagramController.controllerOf(canvas);
      this.g = g;
      this.canvas = canvas;
      this.layer = layer;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.clip = clip;
      this.visited = new BitSet(canvas.nodeCount());
    }

    /**
     * Called once on the root before the dispatch: it marks the root visited and paints the
     * qualifying edges of its neighborCursor nodes without painting any shape. In-edges whose
     * mapped source is the given node itself are skipped.
     */
    public void collectEdges(Node2 node) {
      boolean ee2 = Shape3.guardFlag;
      if (!ee2 && node != null) this.visited.set(node.index());
      Cursor2 nodeCursor = this.controller.neighborCursor(node);
      while (!ee2 && nodeCursor.hasNext()) {
        Node2 src = nodeCursor.current();
        if (ee2) break;
        Edge2 edge = src.firstOutEdge();
        while (!ee2 && edge != null) {
          Node2 dst = this.controller.otherNode(edge.target());
          if (ee2) break;
          if (!ee2 && dst != null) {
            if (ee2 || this.visited.get(dst.index())) {
              this.paintEdge(edge);
            } else {
              if (!ee2 && edge.isMarked()) this.paintEdge(edge);
            }
          } else {
            this.paintEdge(edge);
          }
          if (ee2) break;
          edge = edge.nextOutEdge();
        }
        edge = src.firstInEdge();
        while (!ee2 && edge != null) {
          Node2 dst = this.controller.otherNode(edge.source());
          if (ee2) break;
          if (dst == null || this.visited.get(dst.index()) || edge.isMarked()) {
            if (dst != node) this.paintEdge(edge);
          }
          if (ee2) break;
          edge = edge.nextInEdge();
        }
        if (ee2) break;
        if (!ee2) nodeCursor.advance();
        if (ee2) break;
      }
    }

    public void visit(Node2 node) {
      boolean mm2 = Shape3.guardFlag;
      Shape3 shape = canvas.nodeShape(node);
      // Marked before the edge scan, so out-edges whose mapped target is this node pass the
      // visited test.
      this.visited.set(node.index());
      if (this.layer.hitsRegion(shape, this.x, this.y, this.width, this.height)) {
        this.layer.paintShape(this.g, shape);
      }
      if (!this.controller.acceptsNode(node)) return;
      Cursor2 nodeCursor = this.controller.neighborCursor(node);
      while (!mm2 && nodeCursor.hasNext()) {
        Node2 src = nodeCursor.current();
        if (mm2) return;
        Edge2 edge = src.firstOutEdge();
        while (!mm2 && edge != null) {
          Node2 dst = this.controller.otherNode(edge.target());
          if (mm2) return;
          if (!mm2 && dst != null) {
            if (mm2 || this.visited.get(dst.index())) {
              this.paintEdge(edge);
            } else {
              if (!mm2 && edge.isMarked()) this.paintEdge(edge);
            }
          } else {
            this.paintEdge(edge);
          }
          if (mm2) return;
          edge = edge.nextOutEdge();
        }
        edge = src.firstInEdge();
        while (!mm2 && edge != null) {
          Node2 dst = this.controller.otherNode(edge.source());
          if (mm2) return;
          if (dst == null || this.visited.get(dst.index()) || edge.isMarked()) {
            if (dst != node) this.paintEdge(edge);
          }
          if (mm2) return;
          edge = edge.nextInEdge();
        }
        if (mm2) return;
        if (!mm2) nodeCursor.advance();
        if (mm2) return;
      }
    }

    /**
     * Tests against the widened integer clip before handing the box to paintBox.
     */
    private void paintEdge(Edge2 edge) {
      EdgeRealizer2 box = canvas.edgeBox(edge);
      if (box.intersects(this.clip)) {
        this.layer.paintBox(this.g, box);
      }
    }

  }
}
