/*
 * Static helpers for a graph builder's view: a toolbar group with zoom-in, zoom-out and fit
 * actions, a scan for selected edges, sizing a rendered node to its component, and registering a
 * data provider on the view's Swing component. The toolbar actions call builder.getView() each
 * time they run instead of capturing the view. Each change they make is followed by updateView.
 */
package com.intellij.openapi.graph.builder.util;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.view.GenericNodeRealizer;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NodeCellRenderer;
import com.intellij.openapi.graph.view.NodeRealizer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class GraphViewUtil {
  /**
   * Private constructor keeps the class static-only.
   */
  private GraphViewUtil() {
  }

  /** Zoom in, zoom out (by 0.1 a step, never down to zero) and fit the content, over the builder's view. */
  public static DefaultActionGroup getBasicToolbar(final GraphBuilder<?, ?> builder) {
    DefaultActionGroup group = new DefaultActionGroup();
    group.add(new AnAction("Zoom In") {
      public void actionPerformed(AnActionEvent e) {
        zoom(builder.getView(), 0.1);
      }
    });
    group.add(new AnAction("Zoom Out") {
      public void actionPerformed(AnActionEvent e) {
        zoom(builder.getView(), -0.1);
      }
    });
    group.add(new AnAction("Fit Content") {
      public void actionPerformed(AnActionEvent e) {
        // Fits first, then calls updateView, in the same order that zoom uses.
        builder.getView().fitContent();
        builder.getView().updateView();
      }
    });
    return group;
  }

  private static void zoom(Graph2DView view, double step) {
    // Adds the step to the current zoom, and applies the result only while it stays above zero.
    // For example, 0.15 minus 0.1 gives about 0.05, which is applied, but 0.1 minus 0.1 gives 0.0,
    // so that click does nothing.
    double zoom = view.getZoom() + step;
    if (zoom > 0) {
      view.setZoom(zoom);
      view.updateView();
    }
  }

  public static List<Edge> getSelectedEdges(Graph2D graph) {
    List<Edge> selected = new ArrayList<Edge>();
    // Keeps the order of getEdgeArray, and gives an empty list when no edge is selected.
    for (Edge edge : graph.getEdgeArray()) {
      if (graph.isSelected(edge)) selected.add(edge);
    }
    return selected;
  }

  /** A node drawn by a cell renderer gets the preferred size of the renderer's component; other nodes keep theirs. */
  public static void setRenderedNodeSizes(Graph2D graph, Graph2DView view, Node node) {
    NodeRealizer realizer = graph.getRealizer(node);
    if (!(realizer instanceof GenericNodeRealizer)) return;
    NodeCellRenderer renderer = ((GenericNodeRealizer)realizer).getNodeCellRenderer();
    if (renderer == null) return;
    // Builds the renderer component with a null value and the node's current selection state. With
    // AbstractColoredNodeCellRenderer, this call can refill the node's cached panel through
    // tuneNode.
    Dimension size = renderer.getNodeCellRendererComponent(view, realizer, null, graph.isSelected(node)).getPreferredSize();
    graph.setSize(node, size.getWidth(), size.getHeight());
  }

  /** The provider then gives the data of the view's component (see DataManager). */
  public static void addDataProvider(Graph2DView view, DataProvider provider) {
    DataManager.getInstance().registerDataProvider(view.getJComponent(), provider);
  }
}
