/*
 * Keeps a drawable graph in step with a data model of node objects N and edge objects E, and
 * redraws it on each update. An update first rebuilds the model by re-adding every data node and
 * edge. Items that are already mapped are marked viewed, and new ones are created and marked
 * created. Anything left unmarked is then dropped from the data maps and from the graph. The view
 * pass then assigns realizers, rebuilds edge labels, regroups nodes through the hierarchy manager,
 * lays out new items and runs the custom updaters. The data maps, the update marks and the
 * hierarchy manager are the shared state that carries results from one step to the next.
 */
package com.intellij.openapi.graph.impl.builder;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.EdgeMap;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.base.NodeMap;
import com.intellij.openapi.graph.builder.CustomGraphUpdater;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.builder.GraphDataModel;
import com.intellij.openapi.graph.builder.GraphPresentationModel;
import com.intellij.openapi.graph.builder.NodesGroup;
import com.intellij.openapi.graph.builder.util.GraphViewUtil;
import com.intellij.openapi.graph.layout.CanonicMultiStageLayouter;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.settings.GraphSettingsProvider;
import com.intellij.openapi.graph.view.CellEditorMode;
import com.intellij.openapi.graph.view.EdgeLabel;
import com.intellij.openapi.graph.view.EdgeRealizer;
import com.intellij.openapi.graph.view.EditMode;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NavigationMode;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.Overview;
import com.intellij.openapi.graph.view.ViewMode;
import com.intellij.openapi.graph.view.hierarchy.GroupNodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphBuilderImpl<N, E> extends GraphBuilder<N, E> {
  final static Logger LOG = Logger.getInstance("com.intellij.openapi.graph.impl.builder.GraphBuilderImpl");

  static {
    // Runs once when the class loads, before any builder instance exists.
    YBundlesInitializer.init();
  }

  @NotNull private final Graph2D graph;
  final Graph2DView view;
  @NotNull private final Project project;

  /**
   * Links graph elements to their data objects, names and groups; it is built over the same graph
   * that the builder draws.
   */
  private final GraphDataMaps<N, E> dataMaps;
  /**
   * Holds per-pass created and viewed marks for nodes and edges; it is cleared at the start of
   * each buildModel and read afterwards to decide what to remove, realize and lay out.
   */
  @NotNull private final GraphUpdateModel graphUpdateModel;
  @NotNull private final GraphDataModel<N, E> graphDataModel;
  @NotNull private final GraphPresentationModel<N, E> graphPresentationModel;
  /**
   * Runs the updates requested by queueUpdate; it merges requests that arrive within 100 ms and is
   * tied to the view component.
   */
  @NotNull private final MergingUpdateQueue updateQueue;
  /**
   * Created lazily by getOverview and reused after that.
   */
  @Nullable private Overview overview;

  /**
   * Set only at the end of initialize; updateDataModel reads it to decide whether a first full
   * initialize is still needed.
   */
  private boolean initialized;
  /**
   * True from queueUpdate until its queued update has run, so that further requests in between are
   * ignored.
   */
  private boolean updating;

  @NotNull private final EditMode editMode;
  @NotNull private final HierarchyManager hierarchyManager;
  /**
   * Run in insertion order after layout on every updateView.
   */
  private final List<CustomGraphUpdater> customUpdaters = new ArrayList<CustomGraphUpdater>();

  /**
   * Makes dispose release the data maps only once, even if dispose is called again.
   */
  private boolean disposed = false;

  public GraphBuilderImpl(Project project,
                          Graph2D graph,
                          Graph2DView graphView,
                          GraphDataModel<N, E> dataModel,
                          GraphPresentationModel<N, E> presentationModel) {
    this.project = project;

    this.graph = graph;
    view = graphView;

    dataMaps = new GraphDataMaps<N, E>(graph);
    hierarchyManager = GraphManager.getGraphManager().createHierarchyManager(getGraph());
    this.graphDataModel = dataModel;
    graphPresentationModel = presentationModel;

    graphUpdateModel = new GraphUpdateModel(graph);

    view.setGraph2D(getGraph());
    // createEditMode reads the project and the presentation model, so it must run after those
    // fields are assigned above.
    editMode = createEditMode();

    // The last argument ties the queue to the view component, and 100 is the merge span in
    // milliseconds.
    updateQueue = new MergingUpdateQueue("YFiles", 100, true, getView().getJComponent());
    getView().getJComponent().setFocusTraversalPolicy(new DefaultFocusTraversalPolicy());

    installDataProvider();

    // Disposing the builder also disposes both models and the update queue.
    Disposer.register(this, graphDataModel);
    Disposer.register(this, graphPresentationModel);
    Disposer.register(this, updateQueue);
  }

  @Override
  public final void initialize() {
    // The edit mode is configured before the first build, so that its listeners and presentation
    // settings are in place when the graph first appears.
    setUpEditMode();
    buildModel();
    updateView();
    initialized = true;
  }

  @Override
  public void updateGraph() {
    updateDataModel();
    updateView();
  }

  public void updateDataModel() {
    // On the first call, initialize already builds and shows the model once, and buildModel below
    // then runs a second pass.
    if (!isInitialized()) initialize();

    buildModel();
    GraphImplUtil.updateDraggedNodesInfo(this);
    // Nodes and edges that received no mark during the rebuild are treated as gone from the data
    // model.
    removeUnupdatedNodes(getGraph());
    removeUnupdatedEdges(getGraph());
  }

  /**
   * Removes edges in two passes: first the data-map entries with no update mark, then any unmarked
   * edge still present in the given graph.
   */
  private void removeUnupdatedEdges(Graph graph) {
    Set<Edge> allEdges = getDataMaps().getEdgeObjectDataMap().keySet();
    // Iterates over a copied array because removeEdge changes the key set that is being walked.
    for (Edge edge : allEdges.toArray(new Edge[allEdges.size()])) {
      if (!isEdgeWasUpdated(edge)) {
        getDataMaps().removeEdge(edge);
      }
    }
    for (Edge edge : graph.getEdgeArray()) {
      if (!isEdgeWasUpdated(edge) && graph.contains(edge)) {
        graph.removeEdge(edge);
      }
    }
  }

  /**
   * Clears the data entry first, then removes the edge from the graph only if the graph still
   * contains it.
   */
  private void removeEdgeAndData(Graph graph, Edge e) {
    getDataMaps().removeEdge(e);
    if (graph.contains(e)) {
      graph.removeEdge(e);
    }
  }

  /**
   * Walks a snapshot of the graph's nodes. Folder and group nodes are never removed here, because
   * the final sweep in updateNodeGroups handles them. The method recurses into each folder's inner
   * graph so that nested nodes and edges are pruned too.
   */
  private void removeUnupdatedNodes(Graph graph) {
    for (Node node : graph.getNodeArray()) {
      if (!isNodeWasUpdated(node) && !isFolderOrGroupNode(node)) {
        getDataMaps().removeNode(node);
        graph.removeNode(node);
      }

      if (getHierarchyManager().isFolderNode(node)) {
        removeUnupdatedNodes(getHierarchyManager().getInnerGraph(node));
        removeUnupdatedEdges(getHierarchyManager().getInnerGraph(node));
      }
    }
  }

  private void setUpEditMode() {
    EditMode editMode = this.editMode;
    configureEditMode(editMode);
    // Runs after the fixed defaults, so the presentation model's settings override them.
    getGraphPresentationModel().customizeSettings(getView(), editMode);
  }

  private void configureEditMode(@NotNull final EditMode em) {
    final Graph2DView view = getView();
    // Node creation, resizing and label or port moves are turned off, while edge creation and
    // moving the selection stay on.
    em.allowResizeNodes(false);
    em.allowNodeCreation(false);
    em.showNodeTips(true);
    em.showEdgeTips(true);
    em.allowEdgeCreation(true);
    em.allowMoveLabels(false);
    em.allowMovePorts(false);
    em.allowMoveSelection(true);
    getView().setAntialiasedPainting(false);
    getView().setFitContentOnResize(true);
    // The grid stays hidden, but its resolution, colour and type are set so it is ready if it is
    // switched on.
    getView().setGridVisible(false);
    getView().setGridResolution(20);
    getView().setGridColor(Color.LIGHT_GRAY);
    getView().setGridType(Graph2DView.GRID_POINTS);

    // The listener swaps this edit mode out for a navigation mode while Ctrl is held.
    getView().addViewMode(em);
    final NavigationModeListener listener = new NavigationModeListener(em);
    final JComponent canvasComponent = view.getCanvasComponent();
    canvasComponent.addMouseMotionListener(listener);
    canvasComponent.addKeyListener(listener);

    canvasComponent.addMouseWheelListener(createZoomWheelListener());
  }

  private MouseWheelListener createZoomWheelListener() {
    return new WheelZoomListener(this);
  }

  public Overview getOverview() {
    if (overview == null) {
      overview = GraphManager.getGraphManager().createOverview(getView());
    }
    return overview;
  }

  /**
   * Builds the edit mode from the project's factory service and attaches its popup mode, an
   * edge-creation mode that wraps the presentation model's policy, and a cell editor for node
   * editing. assignNodeLabel is set to false before the editor is installed.
   */
  protected EditMode createEditMode() {
    GraphEditModeFactory editModeFactory = ServiceManager.getService(getProject(), GraphEditModeFactory.class);
    final EditMode editMode = editModeFactory.createEditMode(this);

    editMode.setPopupMode(editModeFactory.createPopupMode(this));

    editMode.setCreateEdgeMode(new EdgeCreationPolicyAdapter<N, E>(getGraphPresentationModel().getEdgeCreationPolicy(), this));

    final CellEditorMode cellEditorMode = editModeFactory.createCellEditorMode(this);
    editMode.assignNodeLabel(false);
    editMode.setEditNodeMode(cellEditorMode);
    return editMode;
  }

  @Override
  public void updateView() {
    // Realizers are set before labels because updateEdgeLabels adds its labels to the realizer the
    // graph currently holds. A realizer swapped in afterwards would not carry them. Groups are
    // formed before layout so that the layouter sees the final hierarchy.
    updateRealizers(false);
    updateEdgeLabels();
    updateNodeGroups();

    applyLayout();
    for (final CustomGraphUpdater updater : customUpdaters) {
      updater.update(getGraph(), getView());
    }
    getGraph().updateViews();
  }

  /**
   * When shouldBeRefreshed is true, every non-group node gets a new realizer from the presentation
   * model; otherwise only nodes created in this pass do. Rendered sizes are recomputed for every
   * node, including group nodes.
   */
  public void updateRealizers(boolean shouldBeRefreshed) {
    for (Node node : GraphImplUtil.getNodes(getGraph())) {
      if (!GraphImplUtil.isGroupNode(getDataMaps(), node) && (shouldBeRefreshed || isNodeWasCreated(node))) {
        getGraph().setRealizer(node, getGraphPresentationModel().getNodeRealizer(getNodeObject(node)));
      }
      GraphViewUtil.setRenderedNodeSizes(getGraph(), getView(), node);
    }

    for (Edge edge : getGraph().getEdgeArray()) {
      if (isEdgeWasCreated(edge)) {
        getGraph().setRealizer(edge, getGraphPresentationModel().getEdgeRealizer(getEdgeObject(edge)));
      } else
        getGraph().setRealizer(edge, getGraph().getRealizer(edge));
    }
  }


  /**
   * Lays out only when something is new. In incremental mode with a multi-stage layouter, the
   * created nodes and edges are flagged as selected and only the subgraph layouter runs. Otherwise
   * the whole graph is laid out, but only if a node was created. For example, an update that only
   * adds an edge between existing nodes triggers no layout in non-incremental mode.
   */
  private void applyLayout() {
    List<Node> createdNodes = collectCreatedNodes();
    List<Edge> createdEdges = collectCreatedEdges();

    final Layouter layouter = getSettingsLayouter();


    // The instanceof test is false for a null layouter, so a null settings layouter falls through
    // to the else branch.
    if (isIncrementalLayout() && layouter instanceof CanonicMultiStageLayouter) {
      CanonicMultiStageLayouter grphLayouter = (CanonicMultiStageLayouter) layouter;
      grphLayouter.setSubgraphLayouterEnabled(true);

      EdgeMap edgeMap = getGraph().createEdgeMap();
      NodeMap nodeMap = getGraph().createNodeMap();

      // The layouter reads which items to place through these two data-provider keys.
      getGraph().addDataProvider(Layouter.SELECTED_NODES, nodeMap);
      getGraph().addDataProvider(Layouter.SELECTED_EDGES, edgeMap);


      for (Node node : createdNodes) {
        nodeMap.setBool(node, true);
      }
      for (Edge edge : createdEdges) {
        edgeMap.setBool(edge, true);
      }

      if (createdNodes.size() > 0 || createdEdges.size() > 0) {
        layouter.doLayout(getGraph());
        getView().updateWorldRect();
        getGraph().updateViews();
      }
      // This cleanup runs even when no layout happened, so that the flags and temporary maps never
      // outlive this call.
      grphLayouter.setSubgraphLayouterEnabled(false);
      getGraph().removeDataProvider(Layouter.SELECTED_NODES);
      getGraph().removeDataProvider(Layouter.SELECTED_EDGES);
      getGraph().disposeNodeMap(nodeMap);
      getGraph().disposeEdgeMap(edgeMap);
    } else if (layouter != null && createdNodes.size() > 0) {
      applyLayouter(layouter);
    }
  }

  /**
   * Always false here; subclasses override it to enable the subgraph-only layout path.
   */
  protected boolean isIncrementalLayout() {
    return false;
  }

  private List<Edge> collectCreatedEdges() {
    List<Edge> createdEdges = new ArrayList<Edge>();
    for (Edge edge : getGraph().getEdgeArray()) {
      if (isEdgeWasCreated(edge)) createdEdges.add(edge);
    }
    return createdEdges;
  }

  /**
   * Only top-level nodes are scanned, and folder and group nodes are excluded even when they were
   * created in this pass.
   */
  private List<Node> collectCreatedNodes() {
    List<Node> createdNodes = new ArrayList<Node>();
    for (Node node : getGraph().getNodeArray()) {
      if (!isFolderOrGroupNode(node) && isNodeWasCreated(node)) createdNodes.add(node);
    }
    return createdNodes;
  }

  /**
   * Clears and rebuilds the labels of every edge from the presentation model on each update, so
   * any label added by other code is lost.
   */
  private void updateEdgeLabels() {
    for (Edge edge : getGraph().getEdgeArray()) {
      EdgeRealizer edgeRealizer = getGraph().getRealizer(edge);
      clearEdgeLabels(edgeRealizer);
      for (EdgeLabel edgeLabel : getGraphPresentationModel().getEdgeLabels(getEdgeObject(edge), GraphImplUtil.getEdgeName(getDataMaps(), edge)))
        edgeRealizer.addLabel(edgeLabel);
    }
  }

  private static void clearEdgeLabels(EdgeRealizer edgeRealizer) {
    // removing from the end keeps the remaining indices valid
    for (int i = edgeRealizer.labelCount() - 1; i >= 0; i--) edgeRealizer.removeLabel(edgeRealizer.getLabel(i));
  }

  private void applyLayouter(Layouter layouter) {
    applyLayouterTo(layouter, getGraph());
  }

  /**
   * Does nothing for a null layouter, an empty graph, or a layouter whose canLayout check rejects
   * the graph. When it lays out an inner graph, it still refreshes the builder's own view and
   * top-level graph.
   */
  private void applyLayouterTo(Layouter layouter, Graph2D graph) {
    if (layouter == null) return;
    if (graph.getNodeArray().length > 0) {
      if (layouter.canLayout(graph)) {
        GraphManager.getGraphManager().createBufferedLayouter(layouter).doLayout(graph);
        getView().updateWorldRect();
        getGraph().updateViews();
      }
    }
  }

  public final boolean isUpdating() {
    return updating;
  }

  /**
   * Shows a wait cursor until the queued update has run and then restores the cursor captured
   * here. While one update is pending, further calls return at once, so bursts of requests
   * collapse into one rebuild.
   */
  public final synchronized void queueUpdate() {
    if (isUpdating()) return;
    final Cursor oldCursor = view.getJComponent().getCursor();
    view.getJComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    updating = true;
    updateQueue.queue(new Update("Update") {
      @Override
      public void run() {
        updateGraph();
        updating = false;
        view.getJComponent().setCursor(oldCursor);
      }
    });
  }

  @Override
  public GraphDataModel<N, E> getGraphDataModel() {
    return graphDataModel;
  }


  @NotNull
  public String getNodeName(Node node) {
    return GraphImplUtil.getNodeName(getDataMaps(), node);
  }

  @Override
  @Nullable
  public N getNodeObject(final Node node) {
    return GraphImplUtil.getNodeObject(getDataMaps(), node);
  }

  @Override
  @Nullable
  public E getEdgeObject(final Edge edge) {
    return GraphImplUtil.getEdgeObject(getDataMaps(), edge);
  }

  /**
   * Clearing the marks first is what lets the later removal passes tell current items from stale
   * ones.
   */
  public void buildModel() {
    getGraphUpdateModel().clearUpdateModel();
    createDataModel();
  }

  /**
   * Nodes are added before edges. addEdge resolves each endpoint through getOrAddNode, so an
   * endpoint missing from getNodes is added anyway, under its model name.
   */
  public void createDataModel() {
    GraphDataModel<N, E> dataModel = getGraphDataModel();
    for (N n : dataModel.getNodes()) {
      addNode(dataModel.getNodeName(n), n);
    }
    for (E e : dataModel.getEdges()) {
      N n1 = dataModel.getSourceNode(e);
      N n2 = dataModel.getTargetNode(e);
      addEdge(n1, n2, dataModel.getEdgeName(e), e);

    }
  }


  /**
   * Works in four phases. First, nodes with no group are moved out of any folder or group they sit
   * in. Second, nodes with a group are collected per group. Third, each group's node is found or
   * created and the members are grouped under it. Last, closed groups are folded, and folder or
   * group nodes left unmarked are removed.
   */
  private void updateNodeGroups() {
    @SuppressWarnings({"OverlyComplexMethod"}) Collection<N> nodeData = (Collection<N>)getNodeObjects();
    final GraphManager graphManager = GraphManager.getGraphManager();
    final Map<NodesGroup, List<N>> toGroup = new HashMap<NodesGroup, List<N>>();
    for (N nodeObject : nodeData) {
      final NodesGroup group = getGraphDataModel().getGroup(nodeObject);
      if (group == null) {
        Node node = getNode(nodeObject);
        // Only nodes inside a nested graph can have a parent to be moved out of.
        if (node != null && !getHierarchyManager().isRootGraph(node.getGraph())) {
          Node father = getHierarchyManager().getParentNode(node);
          if (father != null) {
            if (getHierarchyManager().isFolderNode(father)) {
              final Graph innerGraph = node.getGraph();
              final NodeList nodes = graphManager.createNodeList();
              // Unfolding a folder moves out all of its plain nodes, not just this one.
              for (Node innerNode : innerGraph.getNodeArray()) {
                if (!isFolderOrGroupNode(innerNode)) {
                  nodes.add(innerNode);
                }
              }
              getHierarchyManager().unfoldSubgraph(innerGraph, nodes);
            } else if (getHierarchyManager().isGroupNode(father)) {
              NodeList toUngroup = graphManager.createNodeList();
              toUngroup.add(node);
              getHierarchyManager().ungroupSubgraph(toUngroup);
            }
          }
        }
      } else {
        // NodesGroup is used as a hash key, so its equals and hashCode decide which node objects
        // share a bucket.
        List<N> objects = toGroup.get(group);
        if (objects == null) {
          objects = new ArrayList<N>();
          toGroup.put(group, objects);
        }
        objects.add(nodeObject);
      }
    }

    List<Node> toClose = new ArrayList<Node>();
    for (NodesGroup group : toGroup.keySet()) {
      final Node node = GraphImplUtil.getOrCreateGroupNode(getGraph(), hierarchyManager, group, getDataMaps());
      // Marking the group node viewed keeps it alive through the final sweep below.
      getGraphUpdateModel().setNodeWasViewed(node);
      final NodesGroup oldGroup = GraphImplUtil.getGroup(getDataMaps(), node);
      // Once a group node exists, the closed state stored for it wins over the incoming group. For
      // example, if the stored group is open and the new one is closed, the node stays open.
      if (oldGroup != null ? oldGroup.isClosed() : group.isClosed()) {
        if (hierarchyManager.isGroupNode(node)){
          toClose.add(node);
        }
      }
      final NodeList list = graphManager.createNodeList();
      for (N nodeObject : toGroup.get(group)) {
        list.add(getNode(nodeObject));
      }
      // Members are grouped only under a true group node, not under a folder.
      if (list.size() > 0 && hierarchyManager.isGroupNode(node)) {
        hierarchyManager.groupSubgraph(list, node);
      }
    }

    // Groups are closed only after all grouping is done, so that each closed group holds its final
    // members. Each closed inner graph is then laid out.
    for (Node node : toClose) {
      try {
        hierarchyManager.closeGroup(node);
        final NodeRealizer nodeRealizer = getGraph().getRealizer(node);
        if (nodeRealizer instanceof GroupNodeRealizer) {
          ((GroupNodeRealizer) nodeRealizer).setGroupClosed(true);
          final Graph innerGraph = hierarchyManager.getInnerGraph(node);
          if (innerGraph instanceof Graph2D) {
            applyLayouterTo(getSettingsLayouter(), (Graph2D) innerGraph);
          }
        }
      }
      catch (Throwable e) {
        // A failure on one group is logged, and the loop goes on with the remaining groups.
        LOG.error(e);
      }
    }

    for (Node node : getGraph().getNodeArray()) {
      // Removes folder or group nodes that no group claimed in this pass, for example a group
      // whose members have all lost it.
      if (!isNodeWasUpdated(node) && isFolderOrGroupNode(node)) {
        getGraph().removeNode(node);
      }
    }
  }

  private boolean isFolderOrGroupNode(Node node) {
    return hierarchyManager.isFolderNode(node) || hierarchyManager.isGroupNode(node);
  }

  private Layouter getSettingsLayouter() {
    // May return null; every caller checks for null before use.
    return GraphSettingsProvider.getInstance(getProject()).getSettings(getGraph()).getCurrentLayouter();
  }

  public void addNode(final N nodeObject) {
    final String nodeName = getGraphDataModel().getNodeName(nodeObject);
    // Uses toString of the node object when the model gives no name.
    addNode(nodeName == null ? nodeObject.toString() : nodeName, nodeObject);
  }

  public void addNode(@NotNull final String nodeName, final N nodeObject) {
    // Passes the node object itself as the lookup info for finding an existing node.
    addNode(nodeName, nodeObject, nodeObject);
  }

  /**
   * Looks up an existing node by name and info. If the node was found and not created in this
   * pass, it is marked viewed and renamed. If it was already created in this pass, its name is
   * left unchanged. Otherwise a new node is created, inside the group's folder graph when there is
   * one. In every case the object is attached, so a second add with the same key in one pass
   * rebinds the node to the later object.
   */
  public void addNode(@NotNull final String nodeName, final N nodeObject, Object... info) {
    Node existedNode = GraphImplUtil.getExistedNode(getDataMaps(), nodeName, info);

    if (existedNode != null) {
      if (!getGraphUpdateModel().isNodeWasCreated(existedNode)) {
        getGraphUpdateModel().setNodeWasViewed(existedNode);
        GraphImplUtil.setNodeName(getDataMaps(), existedNode, nodeName);
      }
    } else {
      existedNode = GraphImplUtil.createNode(getGraph(), getGroupInnerGraph(nodeObject), getDataMaps(), nodeName, info);
      getGraphUpdateModel().setNodeWasCreated(existedNode);
    }
    GraphImplUtil.setNodeObject(getDataMaps(), existedNode, nodeObject);
  }

  /**
   * Creates the group node as a side effect if none exists yet. It returns null when there is no
   * group or when the group node is not a folder.
   */
  @Nullable
  private Graph getGroupInnerGraph(N nodeObject) {
    final NodesGroup group = getGraphDataModel().getGroup(nodeObject);
    if (group != null) {
      final Node node = GraphImplUtil.getOrCreateGroupNode(getGraph(), getHierarchyManager(), group, getDataMaps());
      final HierarchyManager hierarchyManager = getHierarchyManager();
      if (hierarchyManager.isFolderNode(node)) {
        return hierarchyManager.getInnerGraph(node);
      }
    }
    return null;
  }

  public Edge addEdge(@NotNull N sourceObject, @NotNull N targetObject, E edgeObject) {
    // Edges added this way all get an empty name.
    return addEdge(sourceObject, targetObject, "", edgeObject);
  }

  public Edge addEdge(@NotNull N sourceObject, @NotNull N targetObject, @NotNull String edgeName, E edgeObject) {
    return createEdgeForObjects(sourceObject, targetObject, edgeName, edgeObject, edgeObject);
  }

  private Edge createEdgeForObjects(@NotNull N sourceObject, @NotNull N targetObject, @NotNull String edgeName, E edgeObject, Object ... info) {
    // Resolves or adds both endpoints before the edge, so adding an edge can also create nodes.
    return createOrFindEdge(getOrAddNode(sourceObject), getOrAddNode(targetObject), edgeName, edgeObject, info);
  }

  private Edge createOrFindEdge(@NotNull Node sourceNode,
                                @NotNull Node targetNode,
                                @NotNull String edgeName,
                                E edgeObject, Object ... info) {
    // Edges follow the same created or viewed marking rules as nodes in addNode.
    Edge newEdge = GraphImplUtil.getExistedEdge(getDataMaps(), sourceNode, targetNode, edgeName, info);
    if (newEdge != null) {
      if (!getGraphUpdateModel().isEdgeWasCreated(newEdge)) {
        getGraphUpdateModel().setEdgeWasViewed(newEdge);
      }
    } else {
      newEdge = GraphImplUtil.createEdge(getDataMaps(), sourceNode, targetNode, edgeName, info);
      getGraphUpdateModel().setEdgeWasCreated(newEdge);
    }
    GraphImplUtil.setEdgeObject(getDataMaps(), newEdge, edgeObject);
    return newEdge;
  }

  /**
   * The assert relies on addNode mapping the object so that getNode can find it straight after.
   */
  private Node getOrAddNode(N node) {
    Node mappedNode = getNode(node);
    if (mappedNode == null) {
      addNode(node);
      mappedNode = getNode(node);
    }
    assert mappedNode != null;
    return mappedNode;
  }

  @Override
  public void dispose() {
    // Pending updates are cancelled on every call, but the data maps are released only once.
    updateQueue.cancelAllUpdates();
    if (!disposed) {
      dataMaps.dispose();
      disposed = true;
    }
  }

  @Override
  @Nullable
  public String getNodeName(N nodeObject) {
    final Node node = getNode(nodeObject);
    // Returns null when the object is not mapped to a node.
    return node == null? null : GraphImplUtil.getNodeName(getDataMaps(), node);
  }

  @Nullable
  public String getEdgeName(E edgeObject) {
    final Edge edge = getEdge(edgeObject);
    return edge == null ? null : GraphImplUtil.getEdgeName(getDataMaps(), edge);
  }

  @Override
  @Nullable
  public Node getNode(N nodeObject) {
    return GraphImplUtil.getNode(getDataMaps(), nodeObject);
  }

  @Nullable
  public Edge getEdge(E edgeObject) {
    return GraphImplUtil.getEdge(getDataMaps(), edgeObject);
  }

  /**
   * Each of these four checks returns false for a null element, so callers may pass lookup results
   * without checking them first.
   */
  public boolean isNodeWasCreated(final Node node) {
    return node != null && getGraphUpdateModel().isNodeWasCreated(node);
  }

  public boolean isEdgeWasCreated(final Edge edge) {
    return edge != null && getGraphUpdateModel().isEdgeWasCreated(edge);
  }

  public boolean isNodeWasUpdated(final Node node) {
    return node != null && getGraphUpdateModel().isNodeWasUpdated(node);
  }

  public boolean isEdgeWasUpdated(Edge edge) {
    return edge != null && getGraphUpdateModel().isEdgeWasUpdated(edge);
  }

  @Override
  public final Graph2D getGraph() {
    return graph;
  }

  @Override
  public Graph2DView getView() {
    return view;
  }

  @Override
  public Project getProject() {
    return project;
  }

  public GraphUpdateModel getGraphUpdateModel() {
    return graphUpdateModel;
  }

  @Override
  public GraphPresentationModel<N, E> getGraphPresentationModel() {
    return graphPresentationModel;
  }

  private boolean isInitialized() {
    return initialized;
  }


  private void installDataProvider() {
    // Registers a data provider bound to this builder on the view.
    GraphViewUtil.addDataProvider(getView(), new GraphDataProvider(this));
  }

  public HierarchyManager getHierarchyManager() {
    return hierarchyManager;
  }

  public void addCustomUpdater(CustomGraphUpdater customUpdater) {
    customUpdaters.add(customUpdater);
  }

  @Override
  public EditMode getEditMode() {
    return editMode;
  }

  public GraphDataMaps<N, E> getDataMaps() {
    return dataMaps;
  }

  @Override
  public Collection<N> getNodeObjects() {
    return getDataMaps().getNodeObjectDataMap().values();
  }

  public Collection<E> getEdgeObjects() {
    return getDataMaps().getEdgeObjectDataMap().values();
  }

  /**
   * Removes the node from the graph that holds it, which may be a nested one. Its update marks are
   * left unchanged.
   */
  public boolean removeNode(final N nodeObject) {
    final Node node = getNode(nodeObject);
    if (node != null) {
      getDataMaps().removeNode(node);
      node.getGraph().removeNode(node);
      return true;
    }
    return false;
  }

  public boolean removeEdge(final E edgeObject) {
    final Edge edge = getEdge(edgeObject);
    if (edge != null) {
      // Removes edges only from the top-level graph, then drops their data.
      getGraph().removeEdge(edge);
      getDataMaps().removeEdge(edge);
      return true;
    }
    return false;
  }

  /**
   * Puts a navigation mode in place of the edit mode while Ctrl is held. The navigating flag makes
   * each switch run only once, so neither mode is added twice by this listener.
   */
  class NavigationModeListener implements MouseMotionListener, KeyListener {

    private final Graph2DView view = getView();
    private final EditMode editMode;
    private ViewMode navigationMode = new NavigationMode();

    private volatile boolean navigating = false;

    public NavigationModeListener(final EditMode editMode) {
      this.editMode = editMode;
    }

    /**
     * Rechecks Ctrl during each drag, so dragging without Ctrl brings the edit mode back.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
      if (e.isControlDown()) {
        enableNavigationMode();
      } else {
        disableNavigationMode();
      }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
      // Pressing any key other than Ctrl also returns to the edit mode.
      if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
        enableNavigationMode();
      } else {
        disableNavigationMode();
      }
    }

    private synchronized void enableNavigationMode() {
      if (!navigating) {
        navigating = true;
        view.removeViewMode(editMode);
        view.addViewMode(navigationMode);
      }
    }
    private synchronized void disableNavigationMode() {
      if (navigating) {
        navigating = false;
        view.removeViewMode(navigationMode);
        view.addViewMode(editMode);
      }
    }

    @Override
    public void keyReleased(KeyEvent e) {
      // Releasing Ctrl ends navigation.
      if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
        disableNavigationMode();
      }
    }
  }
}
