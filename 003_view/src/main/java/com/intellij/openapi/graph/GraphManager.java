package com.intellij.openapi.graph;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.layout.CanonicMultiStageLayouter;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.view.GenericNodeRealizer;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NodeCellRenderer;
import com.intellij.openapi.graph.view.Overview;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;

import javax.swing.Icon;

/**
 * The access point of the graph view API to the library behind it: it creates library objects
 * behind API types, and supplies the values of the API constants. The implementation is an
 * application service.
 */
public abstract class GraphManager {
  public static GraphManager getGraphManager() {
    return ServiceManager.getService(GraphManager.class);
  }

  public abstract Graph2D createGraph2D();

  public abstract Graph2DView createGraph2DView(Graph2D graph);

  public abstract HierarchyManager createHierarchyManager(Graph2D graph);

  public abstract Overview createOverview(Graph2DView view);

  public abstract Layouter createBufferedLayouter(Layouter layouter);

  public abstract NodeList createNodeList();

  /** The library's organic (force-directed) layouter, in stages. */
  public abstract CanonicMultiStageLayouter createOrganicLayouter();

  /** A realizer that paints its node with the renderer's component. */
  public abstract GenericNodeRealizer createGenericNodeRealizer(NodeCellRenderer renderer);

  public abstract int _Graph2DView_NORMAL_MODE();

  public abstract int _Graph2DView_MOVE_SELECTION_MODE();

  public abstract int _Graph2DView_SELECTION_BOX_MODE();

  public abstract int _Graph2DView_LAYER_MODE();

  public abstract int _Graph2DView_UNBUFFERED_MODE();

  public abstract byte _Graph2DView_FG_LAYER();

  public abstract byte _Graph2DView_BG_LAYER();

  public abstract int _View2DConstants_GRID_POINTS();

  public abstract byte _Graph2DPrinter_SCALING_AUTO();

  public abstract byte _Graph2DPrinter_SCALING_FIX();

  public abstract byte _Graph2DPrinter_CLIP_VIEW();

  public abstract byte _Graph2DPrinter_CLIP_GRAPH();

  public abstract byte _Graph2DPrinter_CLIP_CUSTOM();

  public abstract Icon _GroupNodeRealizer_defaultClosedGroupIcon();

  public abstract Icon _GroupNodeRealizer_defaultOpenGroupIcon();

  public abstract Object _Layouter_SELECTED_NODES();

  public abstract Object _Layouter_SELECTED_EDGES();
}
