/*
 * register hooks one factory per library callback type into GraphBase's reverse table; each
 * factory casts the API object it is given and wraps it in an adapter. Each adapter keeps the API
 * object twice, untyped in Callback for _getPeer and typed for forwarding, and turns library
 * arguments into API types with GraphBase.wrap before calling the API object.
 */
package com.intellij.openapi.graph.impl;

import app.diagram.Connection;
import app.diagram.DiagramGraph;
import app.diagram.DiagramHost;
import app.diagram.EditManager;
import app.diagram.GraphSelectionListener;
import app.diagram.LayerPainter;
import app.diagram.LayoutEvent;
import app.diagram.Paintable;
import app.diagram.ShapeEvent;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Edit;
import com.intellij.openapi.graph.base.Command;
import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.layout.LayoutGraph;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.view.*;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Library-side stand-ins for objects of the API's callback types that API users write (listeners,
 * drawables, views, renderers, layouters): each implements the library type and calls the API
 * object, and wrap gives the API object back (PeerWrapper).
 */
final class CallbackAdapters {
  private CallbackAdapters() {
  }

  /**
   * Each factory casts its argument, so an object passed for a type must implement the matching
   * API interface or a ClassCastException follows; a Paintable request, for example, needs a
   * Drawable.
   */
  static void register() {
    GraphBase.registerReverse(GraphSelectionListener.class, o -> new SelectionListener((Graph2DSelectionListener)o));
    GraphBase.registerReverse(Connection.class, o -> new PropertyListener((Graph2DListener)o));
    GraphBase.registerReverse(Paintable.class, o -> new DrawableItem((Drawable)o));
    GraphBase.registerReverse(DiagramHost.class, o -> new Host((View)o));
    GraphBase.registerReverse(DiagramGraph.GraphChangeListener.class, o -> new BackupHandler((Graph2D.BackupRealizersHandler)o));
    GraphBase.registerReverse(LayerPainter.class, o -> new Renderer((Graph2DRenderer)o));
    GraphBase.registerReverse(Layouter2.class, o -> new LayoutAlgorithm((Layouter)o));
    GraphBase.registerReverse(EditManager.EditListener.class, o -> new UndoListener((Graph2DUndoManager.UndoListener)o));
  }

  /**
   * Base of every adapter: _getPeer returns the API object it was built around, so wrap can hand
   * back the original.
   */
  private abstract static class Callback implements PeerWrapper {
    private final Object api;

    Callback(Object api) {
      this.api = api;
    }

    public Object _getPeer() {
      return api;
    }
  }

  private static final class SelectionListener extends Callback implements GraphSelectionListener {
    private final Graph2DSelectionListener api;

    SelectionListener(Graph2DSelectionListener api) {
      super(api);
      this.api = api;
    }

    public void onGraph2DSelectionEvent(ShapeEvent evt) {
      // The library selection event reaches the API wrapped as a Graph2DSelectionEvent.
      api.onGraph2DSelectionEvent(GraphBase.wrap(evt, Graph2DSelectionEvent.class));
    }
  }

  private static final class PropertyListener extends Callback implements Connection {
    private final Graph2DListener api;

    PropertyListener(Graph2DListener api) {
      super(api);
      this.api = api;
    }

    /**
     * The library's property-change call is forwarded as onGraph2DEvent, with the event wrapped as
     * a Graph2DEvent.
     */
    public void propertyChange(LayoutEvent evt) {
      api.onGraph2DEvent(GraphBase.wrap(evt, Graph2DEvent.class));
    }
  }

  private static final class DrawableItem extends Callback implements Paintable {
    private final Drawable api;

    DrawableItem(Drawable api) {
      super(api);
      this.api = api;
    }

    /**
     * Painting and bounds go straight through; Graphics2D and Rectangle are AWT types both sides
     * share, so nothing is wrapped.
     */
    public void paint(Graphics2D g) {
      api.paint(g);
    }

    public Rectangle getBounds() {
      return api.getBounds();
    }
  }

  /** A view of the API: any area to paint again updates the whole view. */
  private static final class Host extends Callback implements DiagramHost {
    private final View api;

    Host(View api) {
      super(api);
      this.api = api;
    }

    /**
     * Goes the other way: the API graph is unwrapped to the library DiagramGraph.
     */
    public DiagramGraph getGraph() {
      return GraphBase.unwrap(api.getGraph2D(), DiagramGraph.class);
    }

    public void refresh() {
      api.updateView();
    }

    public void setBounds(double x, double y, double w, double h) {
      api.updateView();
    }

    /**
     * Frame and component are AWT objects and pass through unwrapped.
     */
    public Frame getFrame() {
      return api.getFrame();
    }

    public java.awt.Component getComponent() {
      return api.getComponent();
    }
  }

  private static final class BackupHandler extends Callback implements DiagramGraph.GraphChangeListener {
    private final Graph2D.BackupRealizersHandler api;

    BackupHandler(Graph2D.BackupRealizersHandler api) {
      super(api);
      this.api = api;
    }

    /**
     * Node and edge changes both end in backupRealizers, the overload chosen by the wrapped cursor
     * type: NodeCursor for nodes, EdgeCursor for edges.
     */
    public void onNodesChanged(DiagramGraph graph, Cursor2 nodes) {
      api.backupRealizers(GraphBase.wrap(graph, Graph2D.class), GraphBase.wrap(nodes, NodeCursor.class));
    }

    public void onEdgesChanged(DiagramGraph graph, EdgeCursor2 edges) {
      api.backupRealizers(GraphBase.wrap(graph, Graph2D.class), GraphBase.wrap(edges, EdgeCursor.class));
    }
  }

  private static final class Renderer extends Callback implements LayerPainter {
    private final Graph2DRenderer api;

    Renderer(Graph2DRenderer api) {
      super(api);
      this.api = api;
    }

    /**
     * The library's two painting passes map to the renderer's two methods: below to paint, above
     * to paintSloppy.
     */
    public void paintBelow(Graphics2D g, DiagramGraph diagram) {
      api.paint(g, GraphBase.wrap(diagram, Graph2D.class));
    }

    public void paintAbove(Graphics2D g, DiagramGraph diagram) {
      api.paintSloppy(g, GraphBase.wrap(diagram, Graph2D.class));
    }
  }

  private static final class UndoListener extends Callback implements EditManager.EditListener {
    private final Graph2DUndoManager.UndoListener api;

    UndoListener(Graph2DUndoManager.UndoListener api) {
      super(api);
      this.api = api;
    }

    /**
     * Each library edit reaches the API listener as commandAdded, with the edit wrapped as a
     * Command.
     */
    public void editPerformed(Edit edit) {
      api.commandAdded(GraphBase.wrap(edit, Command.class));
    }
  }

  private static final class LayoutAlgorithm extends Callback implements Layouter2 {
    private final Layouter api;

    LayoutAlgorithm(Layouter api) {
      super(api);
      this.api = api;
    }

    /**
     * Both calls wrap the library GraphView as a LayoutGraph; canLayout's answer is returned as
     * is.
     */
    public boolean canLayout(GraphView graph) {
      return api.canLayout(GraphBase.wrap(graph, LayoutGraph.class));
    }

    public void layout(GraphView graph) {
      api.doLayout(GraphBase.wrap(graph, LayoutGraph.class));
    }
  }
}
