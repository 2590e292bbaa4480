package com.intellij.openapi.graph.impl;

import app.diagram.*;
import app.diagram.editor.DiagramController;
import app.diagram.editor.EdgeUpdater;
import app.diagram.editor.GraphController;
import app.diagram.editor.GraphListener;
import app.diagram.editor.GroupInsetsNodeRealizer;
import app.diagram.editor.HierarchyLayouter;
import app.diagram.editor.Layoutable;
import app.diagram.editor.TemplateModelFactory;
import app.diagram.editor.PropertyChangeHandler;
import app.diagram.editor.ViewStateManager;
import app.layout.AbstractLayouter;
import app.layout.BufferedLayouter;
import app.layout.force.ForceLayout;
import app.layout.Layouter2;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Edit;
import app.table.Event;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.table.Walker;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.base.*;
import com.intellij.openapi.graph.impl.base.*;
import com.intellij.openapi.graph.impl.layout.LayoutGraphImpl;
import com.intellij.openapi.graph.impl.layout.CanonicMultiStageLayouterImpl;
import com.intellij.openapi.graph.impl.layout.LayouterImpl;
import com.intellij.openapi.graph.impl.view.*;
import com.intellij.openapi.graph.impl.view.hierarchy.AutoBoundsFeatureImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.DefaultHierarchyGraphFactoryImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.DefaultInterEdgeConfiguratorImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.DefaultNodeChangePropagatorImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.Graph2DHierarchyClipboardImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.Graph2DHierarchyUndoManagerImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.GroupLayoutConfiguratorImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.GroupNodeRealizerImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyManagerImpl;
import com.intellij.openapi.graph.layout.*;
import com.intellij.openapi.graph.view.*;
import com.intellij.openapi.graph.view.hierarchy.AutoBoundsFeature;
import com.intellij.openapi.graph.view.hierarchy.DefaultHierarchyGraphFactory;
import com.intellij.openapi.graph.view.hierarchy.DefaultInterEdgeConfigurator;
import com.intellij.openapi.graph.view.hierarchy.DefaultNodeChangePropagator;
import com.intellij.openapi.graph.view.hierarchy.Graph2DHierarchyClipboard;
import com.intellij.openapi.graph.view.hierarchy.Graph2DHierarchyUndoManager;
import com.intellij.openapi.graph.view.hierarchy.GroupLayoutConfigurator;
import com.intellij.openapi.graph.view.hierarchy.GroupNodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

/**
 * The graph view API over the graph library: creates library objects behind API types, gives the
 * API constants their library values, and tells GraphBase which adapter stands for which library
 * class. An application service.
 */
public class GraphManagerImpl extends GraphManager {
  private static final Icon GROUP_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  static {
    GraphBase.register(Node2.class, Node.class, o -> new NodeImpl((Node2)o));
    GraphBase.register(Edge2.class, Edge.class, o -> new EdgeImpl((Edge2)o));
    GraphBase.register(DiagramGraph.class, Graph2D.class, o -> new Graph2DImpl((DiagramGraph)o));
    GraphBase.register(app.layout.GraphView.class, LayoutGraph.class, o -> new LayoutGraphImpl((app.layout.GraphView)o));
    GraphBase.register(Graph2.class, Graph.class, o -> new GraphImpl((Graph2)o));
    GraphBase.register(PortHolder.class, BendCursor.class, o -> new BendCursorImpl((PortHolder)o));
    GraphBase.register(Cursor2.class, NodeCursor.class, o -> new NodeCursorImpl((Cursor2)o));
    GraphBase.register(EdgeCursor2.class, EdgeCursor.class, o -> new EdgeCursorImpl((EdgeCursor2)o));
    GraphBase.register(Walker.class, YCursor.class, o -> new YCursorImpl((Walker)o));
    GraphBase.register(Storage2.class, NodeMap.class, o -> new NodeMapImpl((Storage2)o));
    GraphBase.register(EdgeMap2.class, EdgeMap.class, o -> new EdgeMapImpl((EdgeMap2)o));
    GraphBase.register(NodeList2.class, NodeList.class, o -> new NodeListImpl((NodeList2)o));
    GraphBase.register(BaseElement.class, ShapeNodeRealizer.class, o -> new ShapeNodeRealizerImpl((BaseElement)o));
    GraphBase.register(GroupInsetsNodeRealizer.class, GroupNodeRealizer.class, o -> new GroupNodeRealizerImpl((GroupInsetsNodeRealizer)o));
    GraphBase.register(GraphListener.class, GroupNodeRealizer.StateChangeListener.class, o -> new GroupNodeRealizerImpl.StateChangeListenerImpl((GraphListener)o));
    GraphBase.register(Shape3.class, NodeRealizer.class, o -> new NodeRealizerImpl((Shape3)o));
    GraphBase.register(kc.class, GenericNodeRealizer.class, o -> new GenericNodeRealizerImpl((kc)o));
    GraphBase.register(EdgeRealizer2.class, EdgeRealizer.class, o -> new EdgeRealizerImpl((EdgeRealizer2)o));
    GraphBase.register(Connector.class, NodeLabel.class, o -> new NodeLabelImpl((Connector)o));
    GraphBase.register(Annotation.class, EdgeLabel.class, o -> new EdgeLabelImpl((Annotation)o));
    GraphBase.register(NodePoint.class, Bend.class, o -> new BendImpl((NodePoint)o));
    GraphBase.register(HitCollector.class, HitInfo.class, o -> new HitInfoImpl((HitCollector)o));
    GraphBase.register(LayoutEvent.class, Graph2DEvent.class, o -> new Graph2DEventImpl((LayoutEvent)o));
    GraphBase.register(ShapeEvent.class, Graph2DSelectionEvent.class, o -> new Graph2DSelectionEventImpl((ShapeEvent)o));
    GraphBase.register(OverviewView.class, Overview.class, o -> new OverviewImpl((OverviewView)o));
    GraphBase.register(app.diagram.GraphView.class, Graph2DView.class, o -> new Graph2DViewImpl((app.diagram.GraphView)o));
    GraphBase.register(LayerPainter.class, Graph2DRenderer.class, o -> new Graph2DRendererImpl((LayerPainter)o));
    GraphBase.register(DiagramController.class, HierarchyManager.class, o -> new HierarchyManagerImpl((DiagramController)o));
    GraphBase.register(PropertyChangeHandler.class, DefaultNodeChangePropagator.class, o -> new DefaultNodeChangePropagatorImpl((PropertyChangeHandler)o));
    GraphBase.register(Layoutable.class, AutoBoundsFeature.class, o -> new AutoBoundsFeatureImpl((Layoutable)o));
    GraphBase.register(ViewStateManager.class, GroupLayoutConfigurator.class, o -> new GroupLayoutConfiguratorImpl((ViewStateManager)o));
    GraphBase.register(Layouter2.class, Layouter.class, o -> new LayouterImpl((Layouter2)o));
    GraphBase.register(AbstractLayouter.class, CanonicMultiStageLayouter.class, o -> new CanonicMultiStageLayouterImpl((AbstractLayouter)o));
    GraphBase.register(Edit.class, Command.class, o -> new CommandImpl((Edit)o));
    GraphBase.register(Event.class, GraphEvent.class, o -> new GraphEventImpl((Event)o));
    GraphBase.register(HierarchyLayouter.class, Graph2DHierarchyClipboard.class, o -> new Graph2DHierarchyClipboardImpl((HierarchyLayouter)o));
    GraphBase.register(TemplateModelFactory.class, DefaultHierarchyGraphFactory.class, o -> new DefaultHierarchyGraphFactoryImpl((TemplateModelFactory)o));
    GraphBase.register(DefaultGraphFactory.class, GraphFactory.class, o -> new DefaultGraph2DFactoryImpl((DefaultGraphFactory)o));
    GraphBase.register(EdgeUpdater.class, DefaultInterEdgeConfigurator.class, o -> new DefaultInterEdgeConfiguratorImpl((EdgeUpdater)o));
    GraphBase.register(WheelZoomListener.class, Graph2DViewMouseWheelZoomListener.class, o -> new Graph2DViewMouseWheelZoomListenerImpl((WheelZoomListener)o));
    GraphBase.register(EditController.class, Graph2DClipboard.class, o -> new Graph2DClipboardImpl((EditController)o));
    GraphBase.register(GraphController.class, Graph2DHierarchyUndoManager.class, o -> new Graph2DHierarchyUndoManagerImpl((GraphController)o));
    GraphBase.register(EditManager.class, Graph2DUndoManager.class, o -> new Graph2DUndoManagerImpl((EditManager)o));
    GraphBase.register(InputMode.class, ViewMode.class, o -> new ViewModeImpl((InputMode)o));
    GraphBase.register(InteractionTool.class, MouseInputMode.class, o -> new MouseInputMode(new ViewModeImpl.Peer((InputMode)o)) {});
    GraphBase.register(TreeNodeEditor.class, CellEditorMode.class, o -> new CellEditorMode(new ViewModeImpl.Peer((InputMode)o)) {});
    CallbackAdapters.register();
  }

  public Graph2D createGraph2D() {
    return GraphBase.wrap(new DiagramGraph(), Graph2D.class);
  }

  public Graph2DView createGraph2DView(Graph2D graph) {
    return GraphBase.wrap(new app.diagram.GraphView(GraphBase.unwrap(graph, DiagramGraph.class), null), Graph2DView.class);
  }

  public HierarchyManager createHierarchyManager(Graph2D graph) {
    return GraphBase.wrap(new DiagramController(GraphBase.unwrap(graph, DiagramGraph.class)), HierarchyManager.class);
  }

  public Overview createOverview(Graph2DView view) {
    return GraphBase.wrap(new OverviewView(GraphBase.unwrap(view, app.diagram.GraphView.class)), Overview.class);
  }

  public Layouter createBufferedLayouter(Layouter layouter) {
    return GraphBase.wrap(new BufferedLayouter(GraphBase.unwrap(layouter, Layouter2.class)), Layouter.class);
  }

  public CanonicMultiStageLayouter createOrganicLayouter() {
    return GraphBase.wrap(new ForceLayout(), CanonicMultiStageLayouter.class);
  }

  public NodeList createNodeList() {
    return GraphBase.wrap(new NodeList2(), NodeList.class);
  }

  public GenericNodeRealizer createGenericNodeRealizer(com.intellij.openapi.graph.view.NodeCellRenderer renderer) {
    return GraphBase.wrap(GenericNodeRealizerImpl.create(renderer), GenericNodeRealizer.class);
  }

  public int _Graph2DView_NORMAL_MODE() { return app.diagram.GraphView.NORMAL_MODE; }

  public int _Graph2DView_MOVE_SELECTION_MODE() { return app.diagram.GraphView.MOVE_SELECTION_MODE; }

  public int _Graph2DView_SELECTION_BOX_MODE() { return app.diagram.GraphView.SELECTION_BOX_MODE; }

  public int _Graph2DView_LAYER_MODE() { return app.diagram.GraphView.LAYER_MODE; }

  public int _Graph2DView_UNBUFFERED_MODE() { return app.diagram.GraphView.UNBUFFERED_MODE; }

  public byte _Graph2DView_FG_LAYER() { return app.diagram.GraphView.FG_LAYER; }

  public byte _Graph2DView_BG_LAYER() { return app.diagram.GraphView.BG_LAYER; }

  public int _View2DConstants_GRID_POINTS() { return app.diagram.GraphView.GRID_POINTS; }

  // The library has no printer yet (Graph2DPrinterImpl waits for one): its scaling and clipping codes.

  public byte _Graph2DPrinter_SCALING_AUTO() { return 0; }

  public byte _Graph2DPrinter_SCALING_FIX() { return 1; }

  public byte _Graph2DPrinter_CLIP_VIEW() { return 0; }

  public byte _Graph2DPrinter_CLIP_GRAPH() { return 1; }

  public byte _Graph2DPrinter_CLIP_CUSTOM() { return 2; }

  public Icon _GroupNodeRealizer_defaultClosedGroupIcon() { return GROUP_ICON; }

  public Icon _GroupNodeRealizer_defaultOpenGroupIcon() { return GROUP_ICON; }

  public Object _Layouter_SELECTED_NODES() { return Layouter2.selectedNodesKey; }

  public Object _Layouter_SELECTED_EDGES() { return Layouter2.selectedEdgesKey; }
}
