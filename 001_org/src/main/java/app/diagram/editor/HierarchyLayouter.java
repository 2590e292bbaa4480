/*
 * Keeps a private copy of chosen nodes, their nested group graphs and the edges between them, and
 * later copies that store back into another graph. updateGraph replaces the store with a fresh
 * DiagramController and fills it through copyHierarchy; copySelection and copySelectionAt run
 * copyHierarchy the other way, from the store into the target. copyHierarchy makes three passes
 * over one graph level (nodes, then links, then edges), recursing into each group's inner graph.
 * One node map, passed down the recursion, pairs each source node with its copy.
 */
package app.diagram.editor;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.diagram.ClipFitBox;
import app.diagram.DiagramGraph;
import app.diagram.EditController;
import app.diagram.ShapeOwner;

import java.util.HashMap;
import java.util.Map;

/** An EditController that copies nodes and edges together with their group hierarchy into a graph of its own and back. */
public class HierarchyLayouter extends EditController{
  DiagramController hierarchy;
  public static boolean useCache;
  
  public HierarchyLayouter(ShapeOwner canvas) {
    super(canvas);
  }
  
  public boolean isEmptyGraph(){
    return hierarchy==null||hierarchy.getGraph().isEmpty();
  }
  
  public void updateGraph(Graph2 graph, Cursor2 nodes){
    DiagramController targetHierarchy;
    targetHierarchy = DiagramController.forGraph((DiagramGraph)graph);
    // An empty cursor returns before the old store is cleared, so the previous copy stays usable.
    if (!nodes.hasCurrent()) return;
    // The "empty" event fires only when emptiness flips; the new value is the negation of the old
    // one.
    boolean oldEmpty = isEmptyGraph();
    if (hierarchy!=null){
      // The old store is cleared and disposed before a new one is made, so it is never reused.
      hierarchy.getGraph().clear();
      hierarchy.dispose();
    }
    hierarchy = new DiagramController(new DiagramGraph());
    hierarchy.setScope(targetHierarchy.getFactory());
    DiagramGraph target = hierarchy.getGraph();
    copyHierarchy(targetHierarchy, (DiagramGraph)graph, hierarchy, target, nodes, new HashMap());
    if (oldEmpty!=isEmptyGraph()){
      changeSupport.firePropertyChange("empty",oldEmpty,!oldEmpty);
    }
  }

  Node2 cloneNode(DiagramGraph source, Node2 node, DiagramGraph target){
    return getSelection()==null ? target.createNode (source.getRealizer(node).copy()) 
        : getSelection().resolve(target, node);
  }
  Edge2 cloneEdge(DiagramGraph source, Edge2 edge, DiagramGraph target, 
      Node2 sourceNode, Node2 targetNode){
    return getSelection()==null ? 
      target.createEdge (sourceNode, targetNode, source.getRealizer(edge).copy())
      : getSelection().resolveRange(target, sourceNode, targetNode, edge);
  }

  private void copyHierarchy(DiagramController sourceHierarchy, DiagramGraph sourceGraph,
      DiagramController targetHierarchy, DiagramGraph targetGraph, Cursor2 cursor, Map nodeMap){
    // Matched by endUpdate at the end of this level; recursive calls for inner graphs nest their
    // own begin/end pairs.
    targetGraph.beginUpdate();
    for (cursor.rewind();cursor.hasCurrent();cursor.advance()){
      Node2 node = cursor.current();
      Node2 newNode = cloneNode(sourceGraph,node,targetGraph);
      // Stored before any recursion, so the later link and edge passes can find copies from this
      // and deeper levels.
      nodeMap.put(node, newNode);
      boolean isGroup = sourceHierarchy.isFolderNode(node);
      if (isGroup){
        DiagramGraph newGraph = (DiagramGraph)targetHierarchy.getFactory().locate(null);
        DiagramGraph childGraph = sourceHierarchy.getInnerGraph(node);
        targetHierarchy.bindGraph(newNode, newGraph);
        if (targetGraph.getRealizer(newNode) instanceof ClipFitBox){
          ((ClipFitBox)targetGraph.getRealizer(newNode)).setGeometry(newGraph);
        }
        // Fills the new inner graph with all nodes of the source group and shares nodeMap with
        // this level.
        copyHierarchy(sourceHierarchy, childGraph, targetHierarchy, newGraph, childGraph.nodes(), nodeMap);
      } else if (sourceHierarchy.isLinked(node)){
         targetHierarchy.setLinked(newNode, true);
      }
    }
    // Runs only after every node at this level is copied, because a linked node's neighbors may
    // come later in the cursor.
    for (cursor.rewind(); cursor.hasCurrent(); cursor.advance()){
      Node2 node = cursor.current();
      if (sourceHierarchy.isLinked(node)){
        NodeList2 childList = new NodeList2();
        for (Cursor2 childCursor = sourceHierarchy.neighbors(node); 
        childCursor.hasCurrent(); childCursor.advance()){
          Object child = nodeMap.get(childCursor.current());
          if (child!=null){
            childList.add(child);
          }
        }
        targetHierarchy.groupSubgraph(childList, (Node2)nodeMap.get(node));
      }
    }
    // Walks every edge of the source graph but copies only those whose two ends were both mapped,
    // including ends copied at a deeper level.
    for (EdgeCursor2 edgeCursor = sourceGraph.edges(); edgeCursor.hasCurrent(); edgeCursor.advance()){
      Edge2 edge = edgeCursor.current();
      Node2 sourceNode = edge.source();
      Node2 targetNode = edge.target();
      Node2 newSourceNode = (Node2)nodeMap.get(sourceNode);
      Node2 newTargetNode = (Node2)nodeMap.get(targetNode);
      if (newSourceNode==null||newTargetNode==null) continue;
      Edge2 newEdge = cloneEdge (sourceGraph, edge, targetGraph, newSourceNode, newTargetNode);
      if (sourceHierarchy.isSpanning(edge)){
        targetHierarchy.merge(newEdge, (Node2)nodeMap.get(sourceHierarchy.sourceOf(edge)),
            (Node2)nodeMap.get(sourceHierarchy.targetOf(edge)));
      }
    }
    targetGraph.endUpdate();
  }
  
  public NodeList2 copySelectionAt(Graph2 graph, double dx, double dy){
    if (hierarchy==null){
      throw new IllegalStateException("no HierarchyManager found");
    }
    DiagramGraph targetGraph = hierarchy.getGraph();
    // The shift stays in the stored graph, so repeated calls add their offsets together.
    targetGraph.moveBy (dx,  dy);
    return copySelection(graph);
  }

  public NodeList2 copySelection(Graph2 graph){
    DiagramController targetHierarchy = DiagramController.forGraph((DiagramGraph)graph);
    if (hierarchy==null){
      throw new IllegalStateException("no HierarchyManager found");
    }
    DiagramGraph sourceGraph = hierarchy.getGraph();
    DiagramGraph targetGraph = (DiagramGraph)graph;
    Map nodeMap = new HashMap();
    copyHierarchy(hierarchy, sourceGraph, targetHierarchy, targetGraph, sourceGraph.nodes(), nodeMap);
    // Holds the copy of every node at every level, not only the top ones.
    return new NodeList2((Node2[])nodeMap.values().toArray(new Node2[0]));
  }

}
