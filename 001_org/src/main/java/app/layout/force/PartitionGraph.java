/*
 * Builds a coarse graph over a source graph. Each node of this graph stands for a list of source
 * nodes (its group), and each edge stands for a list of source edges between two groups. setMode
 * fills nodeToPartition and the group maps using one of three groupings: groups copied by
 * GraphUtils, a block partition, or objects from the DataProvider2 under CUSTOM_GROUPS_KEY. It
 * then runs collectGroupEdges, prepareGroupLayout, computeGroupEdges and placeRoot in that order,
 * and each step reads maps that an earlier step filled. A second chain, computeTreeLayout through
 * orderChildren and placeComponent, gives each out-edge an integer in edgeOrder, which
 * sortEdgesByOrder compares. Almost every loop does its work only while ControlState.flag is zero
 * and stops after its first element otherwise. restoreState removes the source edges that
 * prepareGroupLayout added and disposes the maps created on the source graph.
 */
package app.layout.force;

import app.flow.Connectivity;
import app.flow.DegreeChecks;
import app.flow.GraphComponents;
import app.flow.GraphPaths;
import app.flow.GraphUtils;
import app.flow.PartitionHelper;
import app.layout.GraphRealizerBuilder;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.BitUtil;
import app.util.GraphChangeTracker;
import app.util.GraphEditor;
import app.util.Log;

import java.util.Comparator;
import java.util.Hashtable;

/**
  for internal use only. Graph whose nodes stand for groups of nodes of
  another graph and whose edges stand for groups of its edges.
*/
public class PartitionGraph extends GraphRealizerBuilder {
  /**
   * Selects the grouping in setMode: MODE_NONE copies the source graph's groups, MODE_ONE
   * partitions by blocks, and MODE_TWO reads CUSTOM_GROUPS_KEY. prepareGroupLayout adds extra
   * source edges only for MODE_ONE.
   */
  public final static byte MODE_NONE = 0,
                          MODE_ONE = 1,
                          MODE_TWO = 2;
  /**
    DataProvider2 key used to specify custom node groupings.
    Nodes to which equal objects are mapped are placed in the same group;
    nodes without an object get a group of their own.
  */
  public final static Object CUSTOM_GROUPS_KEY = "y.layout.circular.CircularLayouter.CIRCULAR_CUSTOM_GROUPS_DPKEY";
  /**
   * nodeGroups maps a node of this graph to its NodeList2 of source nodes, groupEdges to the
   * source edges inside that group, and subgroups to the source nodes that touch a group edge.
   * nodeToPartition and visitedNodes live on the source graph and map a source node to its group
   * node and to a visited bit.
   */
  private Storage2 nodeGroups, groupEdges, nodeToPartition, subgroups, visitedNodes;
  /**
   * Maps each edge of this graph to the EdgeList of source edges it stands for; every partition
   * edge gets its list when it is created.
   */
  private EdgeMap2 edgeGroups;
  /*
    for the rooted tree, hold an edge ordering...
  */
  private Graph2 graph;
  /**
   * Filled by computeTreeLayout with, for each out-edge, the order of its target; the comparator
   * in sortEdgesByOrder reads it, so computeTreeLayout has to run first.
   */
  private EdgeMap2 edgeOrder;
  /**
   * Keys are edges that prepareGroupLayout created in the source graph, each mapped to
   * Boolean.TRUE; removeMarkedEdges deletes exactly these keys from the source graph.
   */
  private Hashtable backEdges;
  /**
   * mode keeps the last value passed to setMode so that prepareGroupLayout can branch on it.
   */
  byte mode, layoutFlag;
  /**
   * The group node with the largest group, chosen by chooseRootNode; it stays null while this
   * graph has no nodes.
   */
  private Node2 rootNode;
  /**
   * Editor on this graph created by computeEdgeDirections; rootEdges are passed to its
   * removeEdgeList.
   */
  private GraphEditor treeLayouter;
  /**
   * Tracks the source graph keyed by nodeToPartition; setMode creates it after grouping, and the
   * update methods at the end delegate to it.
   */
  private GraphChangeTracker partitionLayouter;
  /**
   * Edges of this graph that the spanning tree in computeEdgeDirections did not pick.
   */
  private EdgeList rootEdges;

  /**
   * Only nodeGroups and edgeGroups exist after construction; nodeToPartition, subgroups and
   * partitionLayouter stay null until setMode, so the accessors that read them need setMode first.
   */
  public PartitionGraph(Graph2 graph){
    this.graph = graph;

    nodeGroups = createNodeMap();
    edgeGroups = createEdgeMap();
  }

  /**
   * v must be a node of this partition graph; the returned list holds nodes of the source graph.
   */
  public NodeList2 getGroupOfNode(Node2 v){

        return (NodeList2) nodeGroups.get(v);
  }
  public void setGroupOfNode(Node2 v, NodeList2 l){

        nodeGroups.set(v, l);
  }

  /**
   * subgroups is created by collectGroupEdges, which setMode calls.
   */
  public NodeList2 getSubgroup(Node2 v){

        return (NodeList2) subgroups.get(v);
  }
   /**
   *Collects, for each group node, the edges that connect nodes of its group.
   */
  public void computeGroupEdges() {
        // All work below runs only while the flag is zero; with a nonzero flag groupEdges may
        // still be null when the first result is stored.
        int controlFlag = ControlState.flag;
        Graph2 counted = this;

        // With flag zero, tags are sized by the source graph, because the tags are indexed by
        // source node index.
        if (controlFlag == 0) {
            if(groupEdges == null)
                groupEdges =	createNodeMap();
            counted = graph;
        }

        // tags[i] holds the number of the group that source node i was last put in. Numbers start
        // at 1, so an untouched slot (0) never equals a group's tag.
        int[] tags = new int[counted.nodeCount() + 1];
        int tagCount = 1;

        // Walks the group nodes of this graph, not the source nodes.
        Cursor2 nodes = nodes();
        while (nodes.hasCurrent()) {
                NodeList2 l = getGroupOfNode(nodes.current());
                Cursor2 sortedNodes = l.cursor();
                while (sortedNodes.hasCurrent()) {
                        // Stamps every member of the current group with this group's number before
                        // any edge is looked at.
                        tags[sortedNodes.current().index()] = tagCount;
                        sortedNodes.advance();
                        if (controlFlag != 0)
                          break;
                        if (controlFlag == 0)
                          continue;
                }
                EdgeList edges =  new EdgeList();

                sortedNodes = l.cursor();
                while (sortedNodes.hasCurrent()) {
                        Node2 v = sortedNodes.current();
                        // The group's own tag; an out-edge counts as internal only if its target
                        // carries the same tag.
                        int tmp = tags[v.index()];

                        EdgeCursor2 edgesCurrentGroup = v.outEdges();
                        while (edgesCurrentGroup.hasCurrent()) {
                                Edge2 e = edgesCurrentGroup.current();
                                if (controlFlag == 0 ) {
                                  // Example: the group {a, b} gets tag 3, so a->b is kept, while
                                  // a->c with c tagged 1 by an earlier group is skipped.
                                  if (tags[e.target().index()] == tmp)
                                    edges.add(e);
                                  edgesCurrentGroup.advance();
                                }
                                if (controlFlag != 0 )
                                    break;

                        }
                        sortedNodes.advance();
                        if (controlFlag != 0  )
                             break;
                        if (controlFlag == 0)
                         continue;
                }
                // The internal edges are stored under the group node; a group without internal
                // edges gets an empty list, not null.
                groupEdges.set(nodes.current(), edges);
                nodes.advance();

                // Each group gets a fresh tag, so the tags array never has to be cleared between
                // groups.
                tagCount++;
                if (controlFlag != 0  )
                             break;
                if (controlFlag == 0)
                continue;
        }
  }

  /**
   * Fills subgroups with the source nodes that are endpoints of some partition edge's source
   * edges, despite what the method name suggests.
   */
  void collectGroupEdges(){
     int controlFlag = ControlState.flag;
     // visitedNodes is created on the source graph and is disposed in restoreState.
     subgroups = createNodeMap();
     visitedNodes = graph.createNodeMap();
     Cursor2 nodes = this.nodes();
     while (nodes.hasCurrent()) {
                 Node2 v = nodes.current();
                 // Every group node first gets an empty list, so getSubgroup never returns null in
                 // the loop below.
                 subgroups.set(v, new NodeList2());
                 nodes.advance();
                 if (controlFlag != 0 )
                     break;
                 if (controlFlag == 0)
                 continue;

     }
         //put the end nodes of all group edges into the subgroup of their partition
             EdgeCursor2 edges = this.edges();
             while (edges.hasCurrent()) {
                         // For each partition edge, walks the source edges it stands for.
                         EdgeCursor2 el =  getEdgeGroup(edges.current()).cursor();
                         while (el.hasCurrent()) {
                             Edge2 e = el.current();
                             Node2 s = e.source();
                             Node2 t = e.target();
                             if(controlFlag == 0){
                                 // The visited bit adds a source node only once, even when several
                                 // group edges touch it.
                                 if(!visitedNodes.getBool(s) ){
                                     // Relies on nodeToPartition covering every endpoint, which
                                     // the grouping done in setMode sets up.
                                     getSubgroup((Node2)nodeToPartition.get(s)).add(s);
                                     visitedNodes.setBool(s, true);
                                 }
                                 if(!visitedNodes.getBool(t) ){
                                     getSubgroup((Node2)nodeToPartition.get(t)).add(t);
                                     visitedNodes.setBool(t, true);
                                 }
                             }
                             el.advance();
                                  if (controlFlag != 0 )
                                       break;
                             if (controlFlag == 0)
                             continue;

                        }
                        edges.advance();
                             if (controlFlag != 0 )
                                 break;
                             if (controlFlag == 0)
                             continue;

            }
    return;

  }
 /**
  *Returns the edges inside the group of node v
  */

  EdgeList getEdgesOfNode(Node2 v) {
        // groupEdges is created inside computeGroupEdges, so this reads null until that has run.
        return (EdgeList) groupEdges.get(v);
  }

  /**
  *Returns the group edges of e
  */

  public EdgeList getEdgeGroup(Edge2 e) {
        return (EdgeList) edgeGroups.get(e);
  }

  /**
  *Sets the group edges for e
  */

   void setEdgeGroup(Edge2 e, EdgeList list) {
        edgeGroups.set(e, list);
  }

  /**
   *Sets the partition mode and builds the partition graph and its root.
   */
   public void setMode(byte mode){
    int controlFlag = ControlState.flag;
    this.mode = mode;
    // A new map on the source graph is created on every call, before any grouping fills it.
    nodeToPartition = graph.createNodeMap();
    // The grouping and all later steps run only when the flag was zero on entry; a flag raised
    // inside computeGroupPartition does not stop them, because this copy was read earlier.
    if (controlFlag == 0) {
    switch(mode){
      case MODE_NONE:{
        // Copies the graph's groups into a temporary node map, uses it as the provider and
        // disposes it once the grouping is built.
        Storage2 groups = graph.createNodeMap();
        GraphUtils.copyGroups(graph, groups);
        applyCustomGroups ((DataProvider2) groups);
        graph.disposeNodeMap(groups);
      }break;
      case MODE_ONE:{
        computeGroupPartition();
      }break;
      case MODE_TWO:{
        // Nodes for which the registered provider returns null each get a group of their own in
        // groupNodes.
        applyCustomGroups(graph.getDataProvider(PartitionGraph.CUSTOM_GROUPS_KEY));
      }break;
      }
      // The tracker is built after the switch because it needs nodeToPartition filled.
      partitionLayouter = new GraphChangeTracker(graph,nodeToPartition);
      // The order of these calls matters. collectGroupEdges needs edgeGroups and nodeToPartition.
      // prepareGroupLayout indexes through partitionLayouter. computeGroupEdges reads nodeGroups.
      // placeRoot compares group sizes.
      collectGroupEdges();
      prepareGroupLayout();
      computeGroupEdges();
      placeRoot();
    }

   }
   /**
    * Groups the nodes first, because computeEdgeDirections weights the partition edges that
    * groupNodes creates.
    */
   protected void applyCustomGroups(DataProvider2 p){
        groupNodes (p);
        computeEdgeDirections();
  }
  /**
    For each distinct object that p assigns to nodes of the graph, creates a
    group node holding these nodes; nodes without an object get a group node
    of their own. Then contracts the edges between the groups.
  */
  void groupNodes (DataProvider2 p){
      int controlFlag = ControlState.flag;
      // Maps each distinct group object to its group node, so equals and hashCode of the
      // provider's objects decide which nodes share a group.
      Hashtable groups = new Hashtable();
      Cursor2 ca = graph.nodes();
      while(ca.hasCurrent()){
          Node2 v = ca.current();
          Object groupId = p.get(v);
          // Example: if u and w map to A and v maps to null, then u and w share one group node and
          // v gets its own, giving two group nodes.
          if (groupId != null) {
              if(!groups.containsKey(groupId)){
                  Node2 groupNode = createNode();
                  groups.put(groupId, groupNode);
                  NodeList2 list = new NodeList2();
                  nodeGroups.set(groupNode, list);
                  list.add(v);
                  nodeToPartition.set(v, groupNode);
              }else{
                  Object o = groups.get(groupId);
                  NodeList2 list = (NodeList2)nodeGroups.get(o);
                  list.add(v);
                  nodeToPartition.set(v, o);
              }
          }
          else
          {
                  Node2 groupNode = createNode();
                  NodeList2 list = new NodeList2();
                  nodeGroups.set(groupNode, list);
                  list.add(v);
                  nodeToPartition.set(v, groupNode);
          }
          ca.advance();
          if (controlFlag != 0 )
              break;
      }

            // and graph contraction...
            EdgeCursor2 ec = graph.edges();
            while(ec.hasCurrent()){
                Edge2 e = ec.current();
                // Both endpoints are mapped to their group nodes before contraction.
                Node2 newSource = (Node2)nodeToPartition.get(e.source());
                Node2 newTarget = (Node2)nodeToPartition.get(e.target());
                if(controlFlag == 0){
                        // Source edges inside one group produce no partition edge.
                        if(newSource != newTarget){
                                    // Reuses a partition edge that edgeTo finds from newSource to
                                    // newTarget. Example: a->c and b->c, with a and b in G and c
                                    // in H, give one edge G->H whose list holds both source edges.
                                    Edge2 ce = newSource.edgeTo(newTarget);
                                    if(controlFlag == 0){
                                          if(ce != null)
                                              getEdgeGroup(ce).add(e);
                                          else{
                                                ce = createEdge(newSource, newTarget);
                                                EdgeList list = new EdgeList();
                                                list.add(e);
                                                setEdgeGroup(ce, list);
                                          }
                                    }
                                     if(controlFlag != 0){
                                                getEdgeGroup(ce).add(e);
                                     }
                       }
                       // The cursor advances inside the flag-zero branch; with a nonzero flag the
                       // loop leaves through the break below.
                       ec.advance();
                }
                 if (controlFlag != 0 )
                                break;
            }

  }
  /**
    Weights each edge by the inverse square of the size of its edge group,
    selects a tree by these weights and hides all other edges.
  */
  protected void computeEdgeDirections(){
        int controlFlag = ControlState.flag;

        // The weight falls with the square of the group size: one source edge gives 1.0, two give
        // 0.25 and three about 0.111.
        EdgeMap2 dcw = createEdgeMap();
        EdgeCursor2 ec = this.edges();
        while (ec.hasCurrent()) {
                Edge2 edge = ec.current();
                EdgeList l = getEdgeGroup(edge);
                int size = l.size();
                dcw.setDouble(edge, 1 / (double) (size * size));
                ec.advance();
                if (controlFlag != 0)
                        break;
                if (controlFlag == 0)
                        continue;
        }
        // The spanning tree is chosen over this partition graph using the weights in dcw.
        EdgeList tree = PartitionHelper.spanningTree(this, dcw);
        EdgeList selectedTreeEdges = tree;

        // Indexed by edge index and sized by edgeCount(), marking which partition edges belong to
        // the tree.
        boolean treeMap[] = new boolean[edgeCount()];

        rootEdges = new EdgeList();
        // mark...
        EdgeCursor2 treeEdges = selectedTreeEdges.cursor();
        while (treeEdges.hasCurrent()) {
                Edge2 treeEdge = treeEdges.current();
                treeMap[treeEdge.index()] = true;
                treeEdges.advance();

                if (controlFlag != 0)
                        break;

                if (controlFlag == 0)
                        continue;
        }

        // collect back edges...
        treeEdges = edges();
        // Every partition edge left unmarked goes into rootEdges.
        while(treeEdges.hasCurrent()) {

                Edge2 possibleBackEdge = treeEdges.current();
                if (controlFlag != 0)
                        break;

                if (controlFlag == 0) {
                        if (!treeMap[possibleBackEdge.index()]) {
                                {
                                        rootEdges.add(possibleBackEdge);
                                }
                        }
                        treeEdges.advance();
                }

                if (controlFlag != 0)
                        break;
        }

        treeLayouter = new GraphEditor(this);
        // Hands the non-tree edges to the editor created just above.
        treeLayouter.removeEdgeList(rootEdges);

        // The weights are needed only to pick the tree, so the map is disposed here.
        disposeEdgeMap(dcw);
  }

   /**
   Partitions the graph by its blocks. Every node marked by the block search
   gets a group node of its own, every other block becomes one group node.
   A block made of a single edge between two marked nodes becomes a group
   edge; marked nodes are connected to the groups of their adjacent blocks.
   */
   void computeGroupPartition(){
    int controlFlag = ControlState.flag;
    // searchBlocks fills stamp with a mark per node and visitedEdges with per-edge data;
    // groupEdges turns that data into one EdgeList per block, numGroups in all.
    Storage2 stamp = graph.createNodeMap();
    EdgeMap2 visitedEdges = BitUtil.createEdgeMap(new int[graph.edgeCount()]);
    int numGroups = Connectivity.searchBlocks(graph,visitedEdges, stamp);
    EdgeList[] edgeGroups = Connectivity.groupEdges(graph,visitedEdges, numGroups);
    // Holds two kinds of keys: a marked source node maps to its singleton group node, and a
    // block's EdgeList maps to the group node built for that block.
    Hashtable edgeGroupToPartitionNode = new Hashtable();
    // Ensures that each unmarked source node joins only the first block group that reaches it.
    boolean[] usedAsNodeOfPartition = new boolean[graph.nodeCount()];

    Cursor2 v_ = graph.nodes();
    while(v_.hasCurrent()){
        Node2 v = v_.current();
        if(controlFlag == 0){
            // Every marked node becomes a group node holding only itself.
            if(stamp.getBool(v)){
                Node2 metaNode = createNode();
                NodeList2 newNodeGroup = new NodeList2();
                newNodeGroup.add(v);
                nodeGroups.set(metaNode, newNodeGroup);
                edgeGroupToPartitionNode.put(v, metaNode);
                nodeToPartition.set(v, metaNode);
            }
        v_.advance();
        }
        if (controlFlag != 0 )
                break;
    }

    for(int i = 0; i < edgeGroups.length; i++){
        EdgeList el = edgeGroups[i];
        boolean allowSingleEdge = true;
        // A block is kept as a single partition edge only if it has exactly one edge and both of
        // its ends are marked.
        if(el.size() != 1)
            allowSingleEdge = false;

        if(allowSingleEdge){
            Edge2 e = el.first();

            allowSingleEdge = stamp.getBool(e.source());
            if(allowSingleEdge)
                allowSingleEdge = stamp.getBool(e.target());

            if(allowSingleEdge){
                // Links the two singleton group nodes; such a block gets no group node and no
                // entry in the table, so the later loops skip it through v == null.
                Edge2 metaEdge = createEdge((Node2)edgeGroupToPartitionNode.get(e.source()),
                                            (Node2)edgeGroupToPartitionNode.get(e.target()));
                EdgeList newEdgeGroup = new EdgeList();
                newEdgeGroup.add(e);
                setEdgeGroup(metaEdge, newEdgeGroup);
                continue;
            }
        }
        // Any other block becomes a group node collecting its unmarked endpoints. Example: a block
        // with a-b and b-c, where a is marked, gives the group {b, c}.
        Node2 v = createNode();
        NodeList2 newNodeGroup = new NodeList2();
        EdgeCursor2 ec = el.cursor();
        while(ec.hasCurrent()){
            Edge2 e = ec.current();
            Node2 cs = e.source();
            if(controlFlag == 0){
                if(!usedAsNodeOfPartition[cs.index()]){
                    if(!stamp.getBool(cs)){
                        newNodeGroup.add(cs);
                        usedAsNodeOfPartition[cs.index()] = true;
                        nodeToPartition.set(cs, v);
                    }
                }
                cs = e.target();
                if(!usedAsNodeOfPartition[cs.index()]){
                    if(!stamp.getBool(cs)){
                        newNodeGroup.add(cs);
                        usedAsNodeOfPartition[cs.index()] = true;
                        nodeToPartition.set(cs, v);
                    }
                }
                ec.advance();
            }
            if (controlFlag != 0 )
                break;
        }
        // The list can stay empty when every endpoint of the block is marked or already taken by
        // an earlier block.
        nodeGroups.set(v, newNodeGroup);
        edgeGroupToPartitionNode.put(el, v);
    }
    // Maps each source edge index to its block's list, but only for blocks that received a group
    // node.
    EdgeList[] currentCompcomp = new EdgeList[graph.edgeCount()];
    Node2[] nodePair = new Node2[2];
    for( int i = 0; i < edgeGroups.length; i++){
        if(controlFlag == 0){
            EdgeList el = edgeGroups[i];
            Node2 v = (Node2)edgeGroupToPartitionNode.get(el);
            if(v == null)
                continue;
            EdgeCursor2 ec =  el.cursor();
            while (ec.hasCurrent()) {
                currentCompcomp[ec.current().index()] = el;
                ec.advance();
            }
        }
        if (controlFlag != 0)
                break;

    }

    for( int i = 0; i < edgeGroups.length; i++){
                EdgeList el = edgeGroups[i];
                Node2 v = (Node2)edgeGroupToPartitionNode.get(el);
                EdgeCursor2 ec;
                if(v == null)
                        continue;
                ec =  el.cursor();
                while (ec.hasCurrent()){
                        nodePair[0] = ec.current().source();
                        nodePair[1] = ec.current().target();
                        for(int j = 0; j < 2; j++){
                                if(controlFlag == 0){
                                          Node2 pv = nodePair[j];
                                          Node2 partitionNode = (Node2)edgeGroupToPartitionNode.get(pv);
                                          // For each marked endpoint of the block, links its
                                          // singleton node to the block's node once; the edgeTo
                                          // check stops a second edge when the same marked node
                                          // ends several edges of the block.
                                          if(stamp.getBool(pv) && (partitionNode.edgeTo(v) == null)){
                                                EdgeList groupEdges = new EdgeList();
                                                EdgeCursor2 pec = pv.edges();
                                                while(pec.hasCurrent()){
                                                        Edge2 e = pec.current();
                                                        Node2 oEnd = e.opposite(pv);
                                                        if(controlFlag == 0){
                                                                 if(!stamp.getBool(oEnd)){
                                                                EdgeList cel = currentCompcomp[e.index()];
                                                                        if(controlFlag == 0){
                                                                             // Only edges of this same block, from pv to unmarked
                                                                             // neighbours, join the new partition edge's list.
                                                                             // Example: if pv connects to x and y in this block,
                                                                             // the list holds both edges.
                                                                             if(cel == el)
                                                                                 groupEdges.add(e);
                                                                        }
                                                                        if(controlFlag != 0){
                                                                         groupEdges.add(e);
                                                                                }
                                                                        }
                                                                pec.advance();
                                                                }
                                                        if (controlFlag != 0)
                                                              break;
                                                }
                                                setEdgeGroup(createEdge(v, partitionNode), groupEdges);
                                          }
                                }
                                if (controlFlag != 0)
                                   break;
                        }
                        ec.advance();
                }
        }

    // A node without edges lies in no block: it gets a group node of its own.
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
        if (c.current().degree() == 0) {
            Node2 metaNode = createNode();
            nodeGroups.set(metaNode, new NodeList2(new Node2[] {c.current()}));
            nodeToPartition.set(c.current(), metaNode);
        }
    }
    graph.disposeNodeMap(stamp);
    // Raises ControlState.flag when a restart is requested, so methods that read the flag
    // afterwards skip their loops.
    if(Graph2.restartRequested){
         controlFlag++;
         ControlState.flag = controlFlag;
    }
  }

   void prepareGroupLayout(){
    int controlFlag = ControlState.flag;
    backEdges = new Hashtable();
    // Only the block partition adds extra source edges.
    if(this.mode == MODE_ONE){
            EdgeCursor2 ec = edges();
            while(ec.hasCurrent()){
                    Edge2 dpe = ec.current();
                    if(controlFlag == 0){
                    EdgeList directedIn = getEdgeGroup(dpe);
                    int dcs = directedIn.size();
                    // Only partition edges that stand for more than one source edge are handled.
                    if(dcs > 1){
                       EdgeCursor2 dec  = directedIn.cursor();
                       // pn is the first source node of the target's group, and lpn and cpn are
                       // the ends, seen from pn, of consecutive source edges in the list.
                       Node2 pn = getGroupOfNode(dpe.target()).first();
                       Node2 lpn = dec.current().opposite(pn);
                       dec.advance();
                       while(dec.hasCurrent()){
                             Node2 cpn = dec.current().opposite(pn);
                             if(controlFlag == 0){
                                // Chains those ends with new source edges where none exists yet.
                                // Example: for x-p, y-p and z-p with p as pn, it adds x->y and
                                // y->z and records both in backEdges.
                                if(lpn.edgeTo(cpn) == null){
                                   Edge2 futureBackEdge = graph.createEdge(lpn, cpn);
                                   backEdges.put(futureBackEdge,Boolean.TRUE);
                                }
                                lpn = cpn;
                             }
                             dec.advance();
                             if (controlFlag != 0)
                                break;

                        }
                    }
                        ec.advance();
                  }
                        if (controlFlag != 0)
                                break;
           }
     }
        // Runs in every mode, after any extra edges have been added.
        partitionLayouter.index(nodeToPartition);

         }

  void printGraphSummary(){
   // Prints every source node and source edge through Log.
   Log.log((Object) ("   Nodes " + new NodeList2(graph.nodes())));
   Log.log((Object) ("   Edges " + new EdgeList(graph.edges())));
   }

  /**
   * With flag zero, deletes from the source graph exactly the edges that prepareGroupLayout
   * recorded.
   */
  void removeMarkedEdges(){
       int controlFlag = ControlState.flag;
       EdgeCursor2 p = graph.edges();
       while(p.hasCurrent()){
       if(controlFlag == 0){
          if(backEdges.containsKey(p.current())){
             graph.removeEdge(p.current());
          }
     }else
          removeEdge(p.current());
       p.advance();
      if (controlFlag != 0 )
           break;
   }
  }

   /**
    * Returns the first list of largest size, because only a strictly larger list replaces the
    * current one, and returns null for an empty array; stamp is not read.
    */
   EdgeList findLargestGroup(Storage2 stamp, EdgeList[] edgeGroups){
       int controlFlag = ControlState.flag;
       Object o = null;
        int mSiz = -1;
        for(int c = 0; c < edgeGroups.length; c++){

            if(controlFlag == 0){
            EdgeList currentGroup = edgeGroups[c];
            if(controlFlag == 0){
               if(currentGroup.size() > mSiz){
                o = currentGroup;
                mSiz = currentGroup.size();
                }
               }
               if (controlFlag != 0)
                  return (EdgeList)o;
        }
      }
       return (EdgeList)o;
   }

   /**
    * Logs each group node with its source nodes, then each partition edge with its source edges.
    */
   void printHierarchy(){
    int controlFlag = ControlState.flag;
    Cursor2 p = nodes();
    while(p.hasCurrent()){
     Node2 cn = p.current();
     Log.print("node " + cn + ", " + "subnodes-> [");
      Cursor2 p1 = getGroupOfNode(cn).cursor();
      while(p1.hasCurrent()){
       Log.print(" "+p1.current());
       p1.advance();
       if (controlFlag != 0 )
         break;
      }

      Log.log((Object) "]");
      if (controlFlag != 0 )
         break;
      p.advance();
   }
    EdgeCursor2 pe = edges();
    while(pe.hasCurrent()){
     Edge2 ce = pe.current();
     Log.print("edge " + ce + ", " + "subedges-> [");
      EdgeCursor2 p1 = getEdgeGroup(ce).cursor();
      while(p1.hasCurrent()){
                Log.print(" "+p1.current());
                p1.advance();
                if (controlFlag != 0 )
                         break;
      }
      Log.log((Object) "]");
      if (controlFlag != 0 )
          break;
      pe.advance();
    }
 }

     /**
      * The added edges are removed first; then the two maps that setMode and collectGroupEdges
      * created on the source graph are disposed.
      */
     public void restoreState(){
    removeMarkedEdges();
    graph.disposeNodeMap(nodeToPartition);
    graph.disposeNodeMap(visitedNodes);
  }
    /**
     * Writes to standard output, then logs the full hierarchy.
     */
    void printMessage(String msg){
    System.out.println(msg);
    printHierarchy();
  }
   protected void chooseRootNode(){
            int controlFlag = ControlState.flag;
            Cursor2 nodes = nodes();

            // Starting at -1 lets even a group of size zero be chosen. Ties keep the earlier node:
            // for sizes 2, 3, 3 the second node wins.
            int i = -1;
            Node2 cn = null;

            while (nodes.hasCurrent()) {
                Node2 n = nodes.current();
                if (controlFlag == 0) {
                    if (getGroupOfNode(n).size() > i) {
                        cn = n;
                        i = getGroupOfNode(n).size();
                    }
                    nodes.advance();

                }
                if (controlFlag != 0)
                    break;
            }

            rootNode = cn;
    }

  public Node2 getRootNode(){
    return rootNode;
  }
  /**
   * Needs the groups already filled, because chooseRootNode compares their sizes.
   */
  void placeRoot(){
   chooseRootNode();
   DegreeChecks.markRoot(this, rootNode);
  }

  void sortEdgesByOrder(){
    // Sorts in ascending edgeOrder; edges with equal order compare as equal.
    sortEdges(null,
              new Comparator() {
                  public int compare(Object arg0, Object arg1) {
                    int controlFlag = ControlState.flag;
                    Edge2 e0 = (Edge2)arg0;
                    Edge2 e1 = (Edge2)arg1;

                    //compare edge orders
                    int v0 = PartitionGraph.this.edgeOrder.getInt(e0);
                    int v1 = PartitionGraph.this.edgeOrder.getInt(e1);
                    if(controlFlag == 0 && v0 > v1)
                        return 1;
                    if(v0 < v1)
                        return -1;

                    return 0;
                  }
              });
  }

   private void computeTreeLayout() {
        int controlFlag = ControlState.flag;
        if (controlFlag == 0) {
            // Rejects a partition graph that DegreeChecks does not accept as a rooted tree.
            if (!DegreeChecks.isRootedTree(this))
                throw new IllegalArgumentException("Graph must be rooted tree!");
        }
        Storage2 sortByRelativeDegree = createNodeMap();

        Cursor2 nodeCursor = nodes();
        while (nodeCursor.hasCurrent()) {
                Node2 n = nodeCursor.current();
                if (controlFlag == 0) {
                        // Each non-root node is keyed by the index of its first in-edge, which in
                        // a rooted tree is its single edge from the parent.
                        if (n != rootNode)
                                sortByRelativeDegree.setInt(n, n
                                                .firstInEdge().index());
                        nodeCursor.advance();
                }

                if (controlFlag != 0)
                        break;

        }

        Storage2 comp = createNodeMap();
        NodeList2 rootList = new NodeList2();
        rootList.add(rootNode);
        // Splits this graph into components starting from the root, writing labels to comp.
        NodeList2[] subnodes = GraphComponents.splitComponents(this,rootList,comp);

        NodeList2 current = new NodeList2(nodes());

        Log.log((Object) "Now calculating child order:");
	treeLayouter.flushPending();

        GraphChangeTracker layouter = new GraphChangeTracker(this, sortByRelativeDegree);

        edgeOrder = createEdgeMap();
        Storage2 nodeOrder = createNodeMap();

        for (int i = 0; controlFlag == 0 &&  i < subnodes.length; i++) {
                NodeList2 nl = subnodes[i];

                Cursor2 nlc = nl.cursor();
                while (controlFlag == 0 && nlc.hasCurrent()) {
                        Node2 n = nlc.current();
                        // Each node is detached through the tracker before orderChildren
                        // recomputes orders on what remains.
                        layouter.detach(n);
                        Log.log((Object) ("   Visiting node " + n));
                        Log.log((Object) "   Current partition ");
                        printHierarchy();
                        Log.log((Object) "-----------------------------------");
                        orderChildren(nodeOrder);

                        nlc.advance();
                        if (controlFlag != 0)
                        break;
                }

        }

	layouter.clearBuffers();
	// Passes the non-tree edges to the editor again after the tracker's buffers are cleared.
	treeLayouter.removeEdgeList(rootEdges);

        nodeCursor = nodes();
        while (controlFlag == 0 &&  nodeCursor.hasCurrent()) {
                Node2 n = nodeCursor.current();
                Edge2 cn = n.firstOutEdge();
                while (controlFlag == 0 && cn != null) {
                        // Each out-edge takes its target's place in nodeOrder. Example: children
                        // with orders 4 and 1 give edge orders 4 and 1, so sortEdgesByOrder puts
                        // the second child first.
                        edgeOrder.setInt(cn, nodeOrder.getInt(cn.target()));
                        cn = cn.nextOutEdge();
                        if (controlFlag != 0)
                        break;
                }
	  nodeCursor.advance();
          if (controlFlag != 0)
          break;
        }

	disposeNodeMap(nodeOrder);
    }

    private void orderChildren(Storage2 nodeOrder) {
          int controlFlag = ControlState.flag;

          Storage2 parent = createNodeMap();
          // Labels the connected components of this graph into parent and returns how many there
          // are.
          int numberOfComponents = Connectivity.labelComponents(this, parent);

          int index = 0;

          Log.log((Object) "    - Reordering children");
          GraphChangeTracker layouter = new GraphChangeTracker(this, parent);
          for (int i = 0; controlFlag == 0 && i < numberOfComponents; i++) {
                // Detaches component i through the tracker keyed by the labels, then places the
                // nodes that remain.
                layouter.detach(new Integer(i));

                Log.log((Object) ("    - Current Component " + i));
                printHierarchy();
                Log.log((Object) "---------------------------");
                placeComponent(nodeOrder, index);
                // placeComponent gives orders from index to index plus nodeCount() minus one, so
                // moving the offset by nodeCount() keeps the ranges apart: with 5 nodes the
                // offsets are 0, 5, 10.
                index += nodeCount();
                if (controlFlag != 0)
                break;
          }

	  layouter.clearBuffers();

	  printHierarchy();

	  disposeNodeMap(parent);
    }

    private void placeComponent(Storage2 nodeOrder, int index) {
        int controlFlag = ControlState.flag;
        // The nodes on the diameter path get the middle positions 0 to d-1 in path order.
        NodeList2 diameterNodes = GraphPaths.pathToVertices(GraphPaths.diameterPath(this));

        Log.log(3, "      - Found path " + diameterNodes);
        NodeList2 placed = new NodeList2();

        // These arrays are indexed by node.index() and sized by nodeCount(), so indices must
        // stay below the node count.
        boolean[] diameterMark = new boolean[nodeCount()];

        int[] order = new int[nodeCount()];
        int orderCount = 0;

        Cursor2 dnc = diameterNodes.cursor();
        while (controlFlag == 0 && dnc.hasCurrent()) {
                Node2 node = dnc.current();
		diameterMark[node.index()]= true;
                order[node.index()] = orderCount;
                dnc.advance();
                orderCount++;
                if (controlFlag != 0)
                break;
        }

        // The free positions just outside the path: -1 on the left, and the path length on the
        // right.
        int leftOrderCount = -1;
        int rightOrderCount = diameterNodes.size();

	 boolean isOnDiameter = false;
        Cursor2 order_ =  nodes();
        while (order_.hasCurrent()) {
                Node2 node = order_.current();
                isOnDiameter =  diameterMark[node.index()];
                if ( !isOnDiameter) {
			Log.log(4, "      - Augmenting node " + node);
			int left = 0;
			int right = 0;

			// weigh the distances to both free ends of the path
			Cursor2 adjCur = node.neighbors();
			while (adjCur.hasCurrent()) {
			Node2 adjNode = adjCur.current();
			if (diameterMark[adjNode.index()]) {
			// Each neighbour already placed adds its distance to the left free end to left and its
			// distance to the right free end to right.
			left += order[adjNode.index()] - leftOrderCount;
			right += rightOrderCount - order[adjNode.index()];
			}
			adjCur.advance();
			if (controlFlag != 0)
			break;
			}

        Log.log((Object) ("       + Weight for front is " + left));
        Log.log((Object) ("       + Weight for back is " + right));

	// The node goes to the nearer side, and ties (including a node with no placed neighbour) go
	// right. Example: on path a, b, c, d with orders 0 to 3, x next to b gets left 2 and right 3,
	// so x takes -1.
	if (left < right) {
	order[node.index()] = leftOrderCount;
	leftOrderCount--;
	} else {
        order[node.index()] = rightOrderCount;
	rightOrderCount++;
	}

        Log.log((Object) ("       + Set to position " + order[node.index()]));

	// Marking the node lets later nodes treat it as placed and count its distance too. Example: y
	// next to c now gets left 4 and right 2, so y takes 4.
	diameterMark[node.index()] = true;
        Log.log((Object) ("       + Free positions at " + leftOrderCount + " and "  + rightOrderCount));

       }
       order_.advance();
       if (controlFlag != 0)
                break;
      }
      Cursor2 ord = nodes();
      while (ord.hasCurrent()) {
              Node2 node = ord.current();
              // Shifts the orders to start at index. In the example leftOrderCount ends at -2, so
              // x, a, b, c, d, y get 0 to 5.
              nodeOrder.setInt(node, order[node.index()] - leftOrderCount - 1 + index);
              Log.log((Object) ("      - Current order for " + node + " is " + nodeOrder.getInt(node)));
              ord.advance();
              if (controlFlag != 0)
                break;
     }

   }

   /**
    * Each of the methods below delegates to the tracker that setMode creates, so setMode must run
    * first.
    */
   public void beginUpdate(){
       partitionLayouter.addAllNodes();
   }
   public void endUpdate(){
       partitionLayouter.clearBuffers();
   }
    public void addToSubgraph (Node2 node){
        partitionLayouter.disconnect(node);
    }
    public void removeFromSubgraph(Node2 node){
        partitionLayouter.unindex(node);
    }
    /**
     * Returns the group node of a source node through nodeToPartition.
     */
    public Node2 getPartitionOf(Node2 node){
        return (Node2)nodeToPartition.get(node);
    }
}
