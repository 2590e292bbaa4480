/*
 * Lays out a grouped graph one component at a time, then places each component relative to its
 * group node, rounding that offset to the grid. assignGroups gives the content of each group node
 * that has no edges its own index, and all remaining nodes share the last index. layout removes
 * everything from the graph, then for each component reinserts only that component, runs the
 * inherited layout on it, and widens the enclosing group node so its center sits on a grid line.
 * Finally all nodes and edges go back, and moveSubgraph places each component.
 */
package app.graph.layout2;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.NodeList2;
import app.table.Node2;
import app.table.Storage2;
import app.geometry.Box;
import app.geometry.Point2;
import app.layout.CanvasStyle;
import app.layout.GraphView;
import app.layout.Layouter2;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class GridSnapLayout extends CanvasStyle{
  /**
   * Rebuilt at the start of each layout call and disposed at its end; assignGroups and
   * propagateGroup read it, so they work only while layout runs.
   */
  private GroupPathTracker graphHelper;
  private BoundsProvider boundsProvider = new DefaultBoundsProvider();

  
  public GridSnapLayout(Layouter2 layouter) {
    super(layouter);
  }
  
  
  public GridSnapLayout() {
    super();
  }
  
  public boolean canLayout(GraphView graph) {
    return super.canLayout(graph);
  }
  
  
  
  /**
   * Indices are dense from 0 to the returned count minus one, because an index is consumed only
   * when propagateGroup claimed at least one node; layout sizes its arrays from this count.
   */
  protected int assignGroups(GraphView graph, Storage2 groups) {
    int groupCount = 0;
    NodeList2 root = graphHelper.getDescendants(graphHelper.getRoot());
    // The reversed order decides which edge-free group claims a shared node first, since a node
    // keeps the first index it gets.
    root.reverse();
    
    for (Cursor2 cursor = graph.nodes(); cursor.hasCurrent(); cursor.advance()) {
        // propagateGroup treats any negative value as unassigned, so every node must start at -1.
        groups.setInt(cursor.current(), -1);
    }
    
    // a group node without in- or out-edges starts a new index for its still unassigned content
    for (Cursor2 rootCursor = root.cursor(); rootCursor.hasCurrent(); rootCursor.advance()) {
        
        Node2 node = rootCursor.current();
        if (graphHelper.isGroup(node)) {
            if (graphHelper.getInEdges(node).isEmpty() && graphHelper.getOutEdges(node).isEmpty()) {
                boolean ad = propagateGroup(graph, node, groups, groupCount) > 0;
                if (ad == true) {
                    groupCount++;
                }
            }
        }
    }

    // all remaining nodes share the last index
    boolean bd = propagateGroup(graph, null, groups, groupCount) > 0;
    if (bd == true) {
        groupCount++;
    }

    return groupCount;
}
  
  
  
  
  
  /**
   * Walks membersOf(node) depth first, giving each still unassigned member the index group and
   * descending into members that are groups. It returns how many nodes it newly assigned: a group
   * holding a and a subgroup b with member c yields 3. An already assigned member is skipped and
   * not descended into, so no node is counted twice.
   */
  int propagateGroup(Graph2 graph, Node2 node, Storage2 storage, int group){
    int count=0;
    Cursor2 cursor = this.graphHelper.membersOf(node).cursor();
    
    while (cursor.hasCurrent()) {         
        Node2 node_obj = cursor.current();
        if (storage.getInt(node_obj) < 0) {        
            storage.setInt(node_obj, group);
            count = count+ 1;
            if (graphHelper.isGroup(node_obj)) {
                count = count + propagateGroup(graph, node_obj, storage, group);
            }
            
            cursor.advance();
        } else {
            cursor.advance();
        }
    }

    return count;
}

  public void layout(GraphView graph){
    if (graph.isEmpty()) return;
    
    double gw = getGridSpacing();
    int i;

    this.graphHelper = new GroupPathTracker(graph);

    Storage2 groups = graph.createNodeMap();
    int groupCount = assignGroups(graph, groups);        
    
    
    NodeList2[]        targets     = new NodeList2[groupCount];
    EdgeList[]         inCutEdges  = new EdgeList[groupCount];
    Box[]           anchors     = new Box[groupCount];
    Node2[]            dummies     = new Node2[groupCount];


    for(i = 0; i < groupCount; i++){
      targets[i] = new NodeList2();
      inCutEdges[i] = new EdgeList();
    }      
    
    // Every edge is filed under its source's group and removed, so each component can later come
    // back with only the edges leaving its own nodes.
    EdgeCursor2 ec = graph.edges();
    while (ec.hasCurrent()){
      Edge2 e = ec.current();
      Node2 s = e.source();
      int  u = groups.getInt(s);

      inCutEdges[u].add(e);
      graph.removeEdge(e);

      ec.advance();        
    }   
    

    // After this loop the graph is empty, so each pass below lays out exactly one component.
    Cursor2 cursor = graph.nodes();
    while (cursor.hasCurrent()){
      Node2 node = cursor.current();
      targets[groups.getInt(node)].add(node);
      graph.removeNode(cursor.current());
      cursor.advance();
    }
    
    for(i = 0; i < groupCount; i++)
    {          
      cursor = targets[i].cursor();
      while (cursor.hasCurrent()){
        Node2 node = cursor.current();
        graph.reinsertNode(node);
        cursor.advance();
      }
      ec = inCutEdges[i].cursor();
      while(ec.hasCurrent()){
        Edge2 e = ec.current();
        graph.reinsertEdge(e);
        ec.advance();
      }
      
      super.layout(graph);
      cursor = graph.nodes();
      
      
      // the enclosing group node of this component
      Node2  n = null;
      
    // The enclosing group node is found as the first parent whose index is above i, which relies
    // on that group node being numbered after its content. The last index can never match, since
    // no index is above it, so its entry stays null and it gets no anchor.
    while (cursor.hasCurrent()) {
        Node2 node = this.graphHelper.getParent(cursor.current());
        if (node != null && groups.getInt(node) > i) {
            dummies[i] = node;
            break;
        }
        cursor.advance();
    }

    
      
      n = dummies[i];
      
      
      if (n != null){
        Rectangle graphRect = graph.getBoundingRectangle();
        Rectangle2D nodeRect = boundsProvider.computeBounds(graph, dummies[i], graphHelper.membersOf(dummies[i]));

        double cx = nodeRect.getCenterX();
        double cy = nodeRect.getCenterY();
        
        // Distance from the center to the nearest grid line: with gw 10 and cx 23, round(2.3) is
        // 2, so left is 20 - 23 = -3; with cx 26 it is 30 - 26 = 4.
        double left   = gw > 0 ? Math.round(cx / gw) * gw - cx : 0.0;
        double top    = gw > 0 ? Math.round(cy / gw) * gw - cy : 0.0;

        // The rectangle grows by twice that distance on one side, moving its center onto the line:
        // left -3 shifts x by -6 and adds 6 to the width, so center 23 becomes 20; left 4 only
        // adds 8 to the width, so center 26 becomes 30.
        if(left < 0.0){
            nodeRect.setFrame(nodeRect.getX() + 2 * left, nodeRect.getY(), nodeRect.getWidth() - (2 * left), nodeRect.getHeight());
        }else{
          nodeRect.setFrame (nodeRect.getX(), nodeRect.getY(), nodeRect.getWidth() + 2 * left, nodeRect.getHeight());
        }

        if(top < 0){
          nodeRect.setFrame(nodeRect.getX(), nodeRect.getY() + 2 * top, nodeRect.getWidth(), nodeRect.getHeight() - 2 * top);
        }else{
          nodeRect.setFrame(nodeRect.getX(), nodeRect.getY(), nodeRect.getWidth(), nodeRect.getHeight() + 2 * top);
        }
      
        // The anchor takes the widened rectangle's corner but the size of the laid-out component's
        // bounds.
        anchors[i] = new Box(nodeRect.getX(), nodeRect.getY(), graphRect.width, graphRect.height);        
                             
        graph.setNodeSize(dummies[i], nodeRect.getWidth(), nodeRect.getHeight());
      }
      
      // Component i is removed again so the next pass starts from an empty graph.
      ec = inCutEdges[i].cursor();
      while (ec.hasCurrent()){
        graph.removeEdge( ec.current() );
        ec.advance();
      }

      cursor = targets[i].cursor();
      while(cursor.hasCurrent()){
        graph.removeNode(cursor.current());
        cursor.advance();
      }              
      
    }       
    
    // Every node is reinserted before any edge, so each edge finds both of its endpoints present.
    for(i = 0; i < groupCount; i++){
      cursor = targets[i].cursor();
      while (cursor.hasCurrent()){
        graph.reinsertNode(cursor.current());
        cursor.advance();
      }
    }
    for(i = 0; i < groupCount; i++){
      ec = inCutEdges[i].cursor();
      while (ec.hasCurrent()) {
          graph.reinsertEdge( ec.current() );
          ec.advance();
      }     
    }
    
    if (gw <= 0){
        // no grid: each group is placed at its node's location
        for( i = groupCount-2; i >= 0; i--)
        {            
            Node2 node = dummies[i];
            Box anchor = anchors[i];
            Point2 location = graph.getNodeLocation(node);
            moveSubgraph(graph, targets[i], inCutEdges[i], location, anchor);

        }        
        graphHelper.dispose();   
        graph.disposeNodeMap(groups);
        return;
    }
     
    for( i = groupCount-2; i >= 0; i--)
    {          
      Node2 node = dummies[i];
      
      // The group node's offset from the anchor corner is rounded to a multiple of gw: anchor x 5,
      // node x 37 and gw 10 give 32 / 10 rounded to 3, so newX is 30 and nx is 35.
      double newX = ((Math.round((graph.getNodeX(node) - anchors[i].getX()) / gw)) * gw);
      double newY = ((Math.round((graph.getNodeY(node) - anchors[i].getY()) / gw)) * gw);

      
      double nx = newX + anchors[i].getX();
      double ny = newY + anchors[i].getY();

      
      Point2  oPos = new Point2(nx, ny);
      moveSubgraph(graph, targets[i], inCutEdges[i], oPos, anchors[i]);
    }   

    graphHelper.dispose();   
    graph.disposeNodeMap(groups);
  }  
  
}
