package app.flow.route;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.planar.FlowPathFinder;
import app.planar.Graph2Wrapper;
import app.planar.LayoutStage;
import app.planar.HierarchicLayouter;
import app.util.AbstractDataMap;
import app.util.Cursors;
import app.util.DelegatingDataMap;

/**
 * Ranking strategy that orders the nodes of the planar graph, labels the edges
 * and sorts the edges around each node.
 */
public class RankAssigner
extends HierarchicLayouter
implements LayoutStage
{

  private boolean pending=true;
  private EdgeLabeler labeler =null;
  private EdgeList reversedEdges;
  private EdgeList forwardEdges;
  private DataProvider2 edgeClassifier;
  private boolean sortEnabled = false;
  private boolean compactEnabled = false;
  protected DataProvider2 edgeFilter = null;
  public static int count;


  public RankAssigner() {
    reversedEdges = new EdgeList();
    setSortEnabled(true);
    setCompactEnabled(true);

    // by default no edge is filtered
    edgeFilter = new AbstractDataMap(){
                   public boolean getBool(Object e){
                     return false;
                   }
                 };

    // filtered edges weigh 1000, all others 1
    nodeSizer = new DelegatingDataMap() {
                      public int getInt(Object o){
                        // The filter is read at call time, so a filter set later through
                        // setEdgeFilter is used.
                        boolean m=edgeFilter.getBool(o);
                        // Filtered edges weigh 1 and others 0; with EdgeLabeler.flag at 0 the
                        // weights become 1000 and 1, so one filtered edge outweighs 999 unfiltered
                        // ones.
                        int size= m? 1 : 0;
                        if(EdgeLabeler.flag==0){
         	 	              size = (m ? 1000 : 1);
                        }
                        return size;
                      }
                };

    nodeSorter = new NodeOrder();
    ((NodeOrder)nodeSorter).setLabels(edgeFilter);

    }

  /**
   * Sets whether the dummy edges between consecutive nodes are inserted
   * and the edge sides are checked.
   * @param enable <code>true</code> to enable it, <code>false</code> otherwise.
   */
  public void setSortEnabled(boolean enable)
  {
    sortEnabled = enable;
  }

  /**
   * Returns whether sorting is enabled.
   */
  public boolean getSortEnabled()
  {
    return sortEnabled;
  }

  /**
   * Sets whether unlabeled edges are classified by the ranks of their end nodes.
   * @param compact <code>true</code> to enable the classification; <code>false</code> otherwise.
   */
  public void setCompactEnabled(boolean compact)
  {
    compactEnabled = compact;
  }

  /**
   * Returns whether unlabeled edges are classified by rank.
   */
  public boolean getCompactEnabled()
  {
    return compactEnabled;
  }

  /**
   * Returns the dummy edges that were inserted between consecutive nodes
   * of the topological order.
   */
  public EdgeList getReversedEdges() {
    // The order check applies only while EdgeLabeler.flag is 0.
    if(EdgeLabeler.flag==0)  {
      if (!initialized)
       throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");
    }
    return reversedEdges;
  }

  /**
   * Returns the leftmost node.
   */
  public Node2 getLeftmostNode() {
    if(EdgeLabeler.flag==0)  {
      if (!initialized)
         throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");
    }
    return leftmostNode;
  }

  /**
   * Returns the rightmost node.
   */
  public Node2 getRightmostNode() {
    if(EdgeLabeler.flag==0)  {
    if (!initialized)
         throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");
    }
    return rightmostNode;
  }

  /**
   * Returns a cursor over the edges that were classified by rank,
   * or <code>null</code> if no classification took place.
   */
  public EdgeCursor2 iterateForwardEdges(){
    if(EdgeLabeler.flag==0)  {
      if (forwardEdges==null)
        return null;
    }
    return forwardEdges==null ? null : forwardEdges.cursor();
  }

  /**
   * Specifies the object that is responsible for associating an edge with
   * a label indicating its status.
   */
  public void setLabeler(EdgeLabeler labeler) {
    this.labeler = labeler;
  }

  /**
   * Sets the edge map that defines the edge filter.
   * @param edgeFilter edge labels indicating which edge is part or not part of the edge filter.
   */
  public void setEdgeFilter(EdgeMap2 edgeFilter) {
      this.edgeFilter = edgeFilter;
  }


  public void layout(Graph2Wrapper graph){
    this.graph = graph;

    planarGraph=graph.getGraph();
    reversedEdges = new EdgeList();
    forwardEdges = null;

    // With a nonzero flag the layout does no work but still counts as done, so the getters stop
    // throwing.
    if(EdgeLabeler.flag!=0) {
      initialized = true;
      return;
    }

    // An empty graph still ends with an empty edge list and counts as initialized.
    if(planarGraph.nodeCount()==0) {
      planarEdges = new EdgeList();
      initialized = true;
      return;
    }

    int size = planarGraph.edgeCount();
    if(size == 0) {
      planarEdges = new EdgeList();
      initialized = true;
      return;
    }

    // edge classification taken from the labeler
    edgeClassifier = new AbstractDataMap(){
                              public int getInt(Object o){
                                return labeler.getLabel((Edge2) o);
                              }
                        };

    dummyEdge = null;

    nodeSorter.initialize(planarGraph);
    ((NodeOrder)nodeSorter).setEdgeTypes(edgeClassifier);
    // The filter is applied again because setEdgeFilter may have replaced the one given at
    // construction.
    nodeSorter.setCompact(isCompact());
    ((NodeOrder)nodeSorter).setLabels(edgeFilter);
    // The ranks array is sized after the node sorter has run on the graph.
    size=planarGraph.nodeCount();

    int []ranks = new int[size];
    FlowPathFinder pf = new FlowPathFinder(planarGraph, nodeSizer);
    NodeList2 topSort=computeSweepOrder(ranks, pf);
    pf.solve(topSort, ranks);

    planarEdges=pf.getUsedEdges();

    // temporary node maps holding an edge per node
    Storage2 forwardEdgeMap = planarGraph.createNodeMap();
    Storage2 backardEdgeMap = planarGraph.createNodeMap();

    // The maps must be filled before markFeasibleNodes adds dummies to them and before routeEdges
    // reads them.
    partitionEdges(forwardEdgeMap, backardEdgeMap, topSort);

    if(compactEnabled)
       classifyEdgesByRank(ranks);
    if(sortEnabled)
     markFeasibleNodes(forwardEdgeMap, backardEdgeMap, topSort, ranks);

    routeEdges(new EdgeList(Cursors.cursorOf(pf.getBestPath())),
               new EdgeList(Cursors.cursorOf(pf.getAltPath())),
               forwardEdgeMap, backardEdgeMap, ranks);

    // release the temporary node maps
    planarGraph.disposeNodeMap(forwardEdgeMap);
    planarGraph.disposeNodeMap(backardEdgeMap);

    graph.reset();
    graph.setOuterFace(graph.getFace(dummyEdge));

    if (sortEnabled) {
       checkEdgeSides(ranks);
    }
    // initialized is set before postProcess, so an override of it may call the getters.
    initialized=true;
    postProcess();
   }

  /**
   * Copies the labels of the planar edges to the original edges,
   * swapping labels 1 and 2.
   */
    protected void unhideEdges()
  {
    EdgeCursor2 e = new EdgeList(planarGraph.edges()).cursor();
    while (e.hasCurrent())
    {
      Edge2 edgeUnderReversal = e.current();
      Edge2 trueEdge = graph.createReverse(edgeUnderReversal);
      if(EdgeLabeler.flag!=0)
        break;
      // Labels 1 and 2 are swapped and 0 is kept; any other label is not copied.
      switch (labeler.getLabel(edgeUnderReversal)){
        case 1:
             labeler.setLabel(trueEdge, 2);
        break;
        case 2:
            labeler.setLabel(trueEdge, 1);
        break;
        case 0:
           labeler.setLabel(trueEdge, 0);
       break;
      }
      e.advance();
    }
  }

    protected void routeEdges(EdgeList forwardEdges,
                             EdgeList backwardEdges,
                             Storage2 forwardEdgeMap,
                             Storage2 backardEdgeMap,
                             int[] ranks) {


   Storage2 edgeOrder=planarGraph.createNodeMap(),
                       reverseEdgeOrder=planarGraph.createNodeMap();

    indexEdgesByNode(forwardEdges,edgeOrder);
    indexEdgesByNode(backwardEdges,reverseEdgeOrder);

    // transfer the labels to the original edges
    unhideEdges();

    // supply the ranks to the comparators
    downComparator.setIndex(ranks);
    upComparator.setIndex(ranks);

    // iterate through all graph nodes and register edge incidences
    for(Cursor2 nodes=planarGraph.nodes(); nodes.hasCurrent(); nodes.advance()){
        Node2 node=nodes.current();

        // collect all incidences that relate to the current node
        EdgeList fwedges = new EdgeList();

        Edge2 feedbackHead=null;
        Edge2 regularTail=null;

        boolean hasSelfLoop=false;

        EdgeList ein = (EdgeList) edgeOrder.get(node);
        if (ein!=null){
            downComparator.setNode(node);
            ein.sort(downComparator);
        }

        EdgeList back= (EdgeList) reverseEdgeOrder.get(node);
        if(back!=null){
            upComparator.setNode(node);
            back.sort(upComparator);
        }

        // the edge registered for this node in the forward map
        Edge2 feedback;
        // Incidence order is fixed here: the forward-map edge, then the sorted forward edges, then
        // the backward-map edge, then the sorted reverse edges. indexComparator later sorts the
        // node's edges by this order.
        if((feedback = (Edge2)forwardEdgeMap.get(node))!=null) {
          if(feedback.source()==node)
            fwedges.add(feedback);
          else
            fwedges.add(graph.getReverseEdge(feedback));

          if(edgeClassifier.getInt(feedback)==1)
             feedbackHead = feedback;
        }

        // edges indexed in the forward order
        if(ein!=null) {
          for(EdgeCursor2 e=ein.cursor(); e.hasCurrent(); e.advance()) {
            Edge2 eo = e.current();
            if(eo.source()!=node)
              fwedges.add(graph.getReverseEdge(eo));
            else
              fwedges.add(eo);

            if(node==startNode){
              // dummyEdge is set only once, to the first incidence collected at startNode.
              if(dummyEdge==null)
                dummyEdge = fwedges.last();
            }

            if(edgeClassifier.getInt(eo)==1){
              if(node==eo.target() && feedbackHead==null)
                feedbackHead=eo;
              if(node==eo.source() && regularTail==null)
                regularTail=eo;
            }
          }
        }

        // the edge registered for this node in the backward map
        Edge2 backward = (Edge2) backardEdgeMap.get(node);
        if(backward!=null) {
          if(backward.source()==node) {
            fwedges.add(backward);
            if(edgeClassifier.getInt(backward)==1 && regularTail==null)
              regularTail=backward;
          }
          else {
            fwedges.add(graph.getReverseEdge(backward));
            if(edgeClassifier.getInt(backward)==2 && regularTail==null)
              regularTail=graph.getReverseEdge(backward);
          }

          if(node==startNode){
            if(dummyEdge==null)
              dummyEdge = fwedges.last();
          }
        }

        // edges indexed in the reverse order
        if(back!=null) {
          for(EdgeCursor2 e=back.cursor(); e.hasCurrent(); e.advance()) {
            Edge2 eo = e.current();
            if(eo.source()!=node)
              fwedges.add(graph.getReverseEdge(eo));
            else
              fwedges.add(eo);

            if(node==startNode){
              if(dummyEdge==null)
                dummyEdge = fwedges.last();
            }

            if(edgeClassifier.getInt(eo)==1){
              if(regularTail==null && node==eo.source())
                regularTail=eo;
              // hasSelfLoop makes only the first label-1 edge ending at node override
              // feedbackHead; earlier choices from the forward lists are replaced.
              if(node==eo.target() && !hasSelfLoop) {
                hasSelfLoop=true;
                feedbackHead=eo;
              }
            }
          }
        }

  labeler.setSourceEdge(node,feedbackHead==null? null : graph.getReverseEdge(feedbackHead));
  labeler.setSinkEdge(node, regularTail);

  indexComparator.setList(fwedges);
  planarGraph.sortEdges(indexComparator, null);
 } // for nodes

 planarGraph.disposeNodeMap(edgeOrder);
 planarGraph.disposeNodeMap(reverseEdgeOrder);
}



   private void markFeasibleNodes(Storage2 forwardEdgeMap, Storage2 backardEdgeMap, NodeList2 topSort, int[] ranks)
  {
   boolean[] availablePred = new boolean[planarGraph.nodeCount()];
   boolean[] availableSucc = new boolean[planarGraph.nodeCount()];

  for(int i=0; i<planarGraph.nodeCount(); i++) {
     availablePred[i]=true;
     availableSucc[i]=true;
   }

   if(pending){
    for (EdgeCursor2 ec = planarGraph.edges(); ec.hasCurrent(); ec.advance()) {
       Edge2 egd = ec.current();
       // Each edge marks its lower-ranked end as having a successor and its higher-ranked end as
       // having a predecessor; equal ranks fall into the else branch.
       if(ranks[egd.source().index()]<ranks[egd.target().index()]){
          availablePred[egd.target().index()]=false;
          availableSucc[egd.source().index()]=false;
       }
       else{
          availablePred[egd.source().index()]=false;
          availableSucc[egd.target().index()]=false;
       }
    }
  }

   Cursor2 c = topSort.cursor();
   Node2 pred = c.current();
   c.advance();

  // walk the topological order as pairs of consecutive nodes
  for(; c.hasCurrent(); ) {

   Node2 node = c.current();

   // A dummy edge is inserted only where the node has no forward entry and either pred has no
   // successor or node has no predecessor. When pending is false every node counts as available,
   // so each such gap is filled.
   if(forwardEdgeMap.get(node)==null){
    // fill gap between pred and node

   if(availableSucc[pred.index()] || availablePred[node.index()]) {
     // The dummy goes into both maps, is labeled 1 and is recorded, so routeEdges and
     // getReversedEdges see it.
     Edge2 dummy = planarGraph.createEdge(pred, node);
     graph.createReverse(dummy);
     forwardEdgeMap.set(node, dummy);
     backardEdgeMap.set(pred, dummy);
     labeler.setLabel(dummy, 1);
     reversedEdges.add(dummy);
    }
   }
  pred=node;
  c.advance();
  }
}

  /**
   * Labels all unlabeled edges by comparing the ranks of their end nodes.
   */
  private void classifyEdgesByRank(int [] ranks)
  {
    forwardEdges = new EdgeList();
    for(EdgeCursor2 ec = planarGraph.edges(); ec.hasCurrent();ec.advance())
    {
      Edge2 e = ec.current();
      if(EdgeLabeler.flag!=0)
        break;
      // Only unlabeled edges are relabeled: 1 when the source ranks lower, otherwise 2, so ties
      // get 2. Those edges are what iterateForwardEdges returns.
      if(labeler.getLabel(e) == 0) {
        forwardEdges.add(e);
        if(ranks[e.source().index()]<ranks[e.target().index()])
          labeler.setLabel(e, 1);
        else
          labeler.setLabel(e, 2);
      }
  }
 }

 public void checkEdgeSides(int [] ranks){
  // The last rank is taken to equal planarGraph.nodeCount().
  int miNodeId=planarGraph.nodeCount();

  Cursor2 nodeCursor = planarGraph.nodes();
  // a single node needs no check
  if(nodeCursor.size()==1)
    return;
  for(; nodeCursor.hasCurrent(); nodeCursor.advance()) {
   Node2 node=nodeCursor.current();

   // nodes outside the first rank are checked as sources
   if(ranks[node.index()]!=1 && node.inDegree()==0)
      throw new RuntimeException("Node "+node+" is an invalid source!");
   // nodes outside the last rank are checked as sinks
   if(ranks[node.index()]!=miNodeId && node.outDegree()==0)
      throw new RuntimeException("Node "+node+" is an invalid sink!");
  }
 }

public void postProcess(){}
}
