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
import app.planar.Graph2;
import app.planar.HierarchicLayouter;
import app.util.AbstractDataMap;
import app.util.DelegatingDataMap;

/**
 * Ranking strategy that orders the nodes of the planar graph, labels the edges
 * and sorts the edges around each node.
 */
public class RankAssigner
extends HierarchicLayouter
implements RankingStrategy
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
    return forwardEdges.l();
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


  public void layout(Graph2 graph){
    this.graph = graph;

    planarGraph=graph.a();

    // With a nonzero flag the layout does no work but still counts as done, so the getters stop
    // throwing.
    if(EdgeLabeler.flag!=0) {
      initialized = true;
      return;
    }

    // An empty graph still ends with an empty edge list and counts as initialized.
    if(planarGraph.h()==0) {
      planarEdges = new EdgeList();
      initialized = true;
      return;
    }

    int size = planarGraph.j();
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


    nodeSorter.a(planarGraph);
    ((NodeOrder)nodeSorter).a(edgeClassifier);
    // The filter is applied again because setEdgeFilter may have replaced the one given at
    // construction.
    nodeSorter.a(isCompact());
    ((NodeOrder)nodeSorter).setLabels(edgeFilter);
    // The ranks array is sized after the node sorter has run on the graph.
    size=planarGraph.g();

    int []ranks = new int[size];
    FlowPathFinder pf = new FlowPathFinder(planarGraph, nodeSizer);
    NodeList2 topSort=computeSweepOrder(ranks, pf);
    pf.a(topSort, ranks);

    planarEdges=pf.c();

    // temporary node maps holding an edge per node
    Storage2 forwardEdgeMap = planarGraph.y();
    Storage2 backardEdgeMap = planarGraph.y();

    // The maps must be filled before markFeasibleNodes adds dummies to them and before routeEdges
    // reads them.
    partitionEdges(forwardEdgeMap, backardEdgeMap, topSort);

    if(compactEnabled)
       classifyEdgesByRank(ranks);
    if(sortEnabled)
     markFeasibleNodes(forwardEdgeMap, backardEdgeMap, topSort, ranks);

    routeEdges(new EdgeList(pf.a().iterator()),
               new EdgeList(pf.b().iterator()),
               forwardEdgeMap, backardEdgeMap, ranks);

    // release the temporary node maps
    planarGraph.a(forwardEdgeMap);
    planarGraph.a(backardEdgeMap);

    graph.f();
    graph.a(graph.c(dummyEdge));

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
    EdgeCursor2 e = new EdgeList(planarGraph.t()).l();
    while (e.e())
    {
      Edge2 edgeUnderReversal = e.a();
      Edge2 trueEdge = graph.a(edgeUnderReversal);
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
      e.f();
    }
  }

    protected void routeEdges(EdgeList forwardEdges,
                             EdgeList backwardEdges,
                             Storage2 forwardEdgeMap,
                             Storage2 backardEdgeMap,
                             int[] ranks) {


   Storage2 edgeOrder=planarGraph.y(),
                       reverseEdgeOrder=planarGraph.y();

    indexEdgesByNode(forwardEdges,edgeOrder);
    indexEdgesByNode(backwardEdges,reverseEdgeOrder);

    // transfer the labels to the original edges
    unhideEdges();

    // supply the ranks to the comparators
    downComparator.a(ranks);
    upComparator.a(ranks);

    // iterate through all graph nodes and register edge incidences
    for(Cursor2 nodes=planarGraph.s(); nodes.e(); nodes.f()){
        Node2 node=nodes.d();

        // collect all incidences that relate to the current node
        EdgeList fwedges = new EdgeList();

        Edge2 feedbackHead=null;
        Edge2 regularTail=null;

        boolean hasSelfLoop=false;

        EdgeList ein = (EdgeList) edgeOrder.get(node);
        if (ein!=null){
            downComparator.a(node);
            ein.a(downComparator);
        }

        EdgeList back= (EdgeList) reverseEdgeOrder.get(node);
        if(back!=null){
            upComparator.a(node);
            back.a(upComparator);
        }

        // the edge registered for this node in the forward map
        Edge2 feedback;
        // Incidence order is fixed here: the forward-map edge, then the sorted forward edges, then
        // the backward-map edge, then the sorted reverse edges. indexComparator later sorts the
        // node's edges by this order.
        if((feedback = (Edge2)forwardEdgeMap.get(node))!=null) {
          if(feedback.e()==node)
            fwedges.add(feedback);
          else
            fwedges.add(graph.b(feedback));

          if(edgeClassifier.getInt(feedback)==1)
             feedbackHead = feedback;
        }

        // edges indexed in the forward order
        if(ein!=null) {
          for(EdgeCursor2 e=ein.l(); e.e(); e.f()) {
            Edge2 eo = e.a();
            if(eo.e()!=node)
              fwedges.add(graph.b(eo));
            else
              fwedges.add(eo);

            if(node==startNode){
              // dummyEdge is set only once, to the first incidence collected at startNode.
              if(dummyEdge==null)
                dummyEdge = (Edge2) fwedges.d();
            }

            if(edgeClassifier.getInt(eo)==1){
              if(node==eo.f() && feedbackHead==null)
                feedbackHead=eo;
              if(node==eo.e() && regularTail==null)
                regularTail=eo;
            }
          }
        }

        // the edge registered for this node in the backward map
        Edge2 backward = (Edge2) backardEdgeMap.get(node);
        if(backward!=null) {
          if(backward.e()==node) {
            fwedges.add(backward);
            if(edgeClassifier.getInt(backward)==1 && regularTail==null)
              regularTail=backward;
          }
          else {
            fwedges.add(graph.b(backward));
            if(edgeClassifier.getInt(backward)==2 && regularTail==null)
              regularTail=graph.b(backward);
          }

          if(node==startNode){
            if(dummyEdge==null)
              dummyEdge = (Edge2) fwedges.d();
          }
        }

        // edges indexed in the reverse order
        if(back!=null) {
          for(EdgeCursor2 e=back.l(); e.e(); e.f()) {
            Edge2 eo = e.a();
            if(eo.e()!=node)
              fwedges.add(graph.b(eo));
            else
              fwedges.add(eo);

            if(node==startNode){
              if(dummyEdge==null)
                dummyEdge = (Edge2) fwedges.d();
            }

            if(edgeClassifier.getInt(eo)==1){
              if(regularTail==null && node==eo.e())
                regularTail=eo;
              // hasSelfLoop makes only the first label-1 edge ending at node override
              // feedbackHead; earlier choices from the forward lists are replaced.
              if(node==eo.f() && !hasSelfLoop) {
                hasSelfLoop=true;
                feedbackHead=eo;
              }
            }
          }
        }

  labeler.setSourceEdge(node,feedbackHead==null? null : graph.b(feedbackHead));
  labeler.setSinkEdge(node, regularTail);

  indexComparator.a(fwedges);
  node.b(indexComparator);
 } // for nodes

 planarGraph.a(edgeOrder);
 planarGraph.a(reverseEdgeOrder);
}



   private void markFeasibleNodes(Storage2 forwardEdgeMap, Storage2 backardEdgeMap, NodeList2 topSort, int[] ranks)
  {
   boolean[] availablePred = new boolean[planarGraph.h()];
   boolean[] availableSucc = new boolean[planarGraph.h()];

  for(int i=0; i<planarGraph.h(); i++) {
     availablePred[i]=true;
     availableSucc[i]=true;
   }

   if(pending){
    for (EdgeCursor2 ec = planarGraph.t(); ec.e(); ec.f()) {
       Edge2 egd = ec.a();
       // Each edge marks its lower-ranked end as having a successor and its higher-ranked end as
       // having a predecessor; equal ranks fall into the else branch.
       if(ranks[egd.e().f()]<ranks[egd.f().f()]){
          availablePred[egd.f().f()]=false;
          availableSucc[egd.e().f()]=false;
       }
       else{
          availablePred[egd.e().f()]=false;
          availableSucc[egd.f().f()]=false;
       }
    }
  }

   Cursor2 c = topSort.l();
   Node2 pred = c.d();
   c.f();

  // walk the topological order as pairs of consecutive nodes
  for(; c.e(); ) {

   Node2 node = c.d();

   // A dummy edge is inserted only where the node has no forward entry and either pred has no
   // successor or node has no predecessor. When pending is false every node counts as available,
   // so each such gap is filled.
   if(forwardEdgeMap.get(node)==null){
    // fill gap between pred and node

   if(availableSucc[pred.f()] || availablePred[node.f()]) {
     // The dummy goes into both maps, is labeled 1 and is recorded, so routeEdges and
     // getReversedEdges see it.
     Edge2 dummy = planarGraph.a(pred, node);
     graph.o(dummy);
     forwardEdgeMap.a(node, dummy);
     backardEdgeMap.a(pred, dummy);
     labeler.setLabel(dummy, 1);
     reversedEdges.add(dummy);
    }
   }
  pred=node;
  c.f();
  }
}

  /**
   * Labels all unlabeled edges by comparing the ranks of their end nodes.
   */
  private void classifyEdgesByRank(int [] ranks)
  {
    forwardEdges = new EdgeList();
    for(EdgeCursor2 ec = planarGraph.t(); ec.e();ec.f())
    {
      Edge2 e = ec.a();
      if(EdgeLabeler.flag!=0)
        break;
      // Only unlabeled edges are relabeled: 1 when the source ranks lower, otherwise 2, so ties
      // get 2. Those edges are what iterateForwardEdges returns.
      if(labeler.getLabel(e) == 0) {
        forwardEdges.add(e);
        if(ranks[e.e().f()]<ranks[e.f().f()])
          labeler.setLabel(e, 1);
        else
          labeler.setLabel(e, 2);
      }
  }
 }

 public void checkEdgeSides(int [] ranks){
  // The last rank is taken to equal planarGraph.h().
  int miNodeId=planarGraph.h();

  Cursor2 nodeCursor = planarGraph.s();
  // a single node needs no check
  if(nodeCursor.k()==1)
    return;
  for(; nodeCursor.e(); nodeCursor.f()) {
   Node2 node=nodeCursor.d();

   // nodes outside the first rank are checked as sources
   if(ranks[node.f()]!=1 && node.d()==0)
      throw new RuntimeException("Node "+node+" is an invalid source!");
   // nodes outside the last rank are checked as sinks
   if(ranks[node.f()]!=miNodeId && node.e()==0)
      throw new RuntimeException("Node "+node+" is an invalid sink!");
  }
 }

public void postProcess(){}
}
