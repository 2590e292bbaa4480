package com.intellij.openapi.graph;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.Overview;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;

import javax.swing.Icon;

/** For tests: a graph manager whose constants are all zero or null, so that the API interfaces can load. */
public class ZeroGraphManager extends GraphManager {
  public static void register() {
    ((ComponentManagerImpl)ApplicationManager.getApplication()).registerComponent(GraphManager.class, new ZeroGraphManager());
  }

  public Graph2D createGraph2D() { return null; }
  public Graph2DView createGraph2DView(Graph2D graph) { return null; }
  public HierarchyManager createHierarchyManager(Graph2D graph) { return null; }
  public Overview createOverview(Graph2DView view) { return null; }
  public Layouter createBufferedLayouter(Layouter layouter) { return null; }
  public NodeList createNodeList() { return null; }
  public com.intellij.openapi.graph.layout.CanonicMultiStageLayouter createOrganicLayouter() { return null; }
  public com.intellij.openapi.graph.view.GenericNodeRealizer createGenericNodeRealizer(com.intellij.openapi.graph.view.NodeCellRenderer renderer) { return null; }
  public int _Graph2DView_NORMAL_MODE() { return 0; }
  public int _Graph2DView_MOVE_SELECTION_MODE() { return 0; }
  public int _Graph2DView_SELECTION_BOX_MODE() { return 0; }
  public int _Graph2DView_LAYER_MODE() { return 0; }
  public int _Graph2DView_UNBUFFERED_MODE() { return 0; }
  public byte _Graph2DView_FG_LAYER() { return 0; }
  public byte _Graph2DView_BG_LAYER() { return 0; }
  public int _View2DConstants_GRID_POINTS() { return 0; }
  public byte _Graph2DPrinter_SCALING_AUTO() { return 0; }
  public byte _Graph2DPrinter_SCALING_FIX() { return 0; }
  public byte _Graph2DPrinter_CLIP_VIEW() { return 0; }
  public byte _Graph2DPrinter_CLIP_GRAPH() { return 0; }
  public byte _Graph2DPrinter_CLIP_CUSTOM() { return 0; }
  public Icon _GroupNodeRealizer_defaultClosedGroupIcon() { return null; }
  public Icon _GroupNodeRealizer_defaultOpenGroupIcon() { return null; }
  public Object _Layouter_SELECTED_NODES() { return null; }
  public Object _Layouter_SELECTED_EDGES() { return null; }
}
