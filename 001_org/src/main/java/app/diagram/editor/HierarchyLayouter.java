package app.diagram.editor;

import diagram.base.Edge;
import diagram.base.EdgeCursor;
import diagram.base.Graph;
import diagram.base.Node;
import diagram.base.NodeCursor;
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
  
  public void updateGraph(Graph graph, NodeCursor nodes){
    DiagramController targetHierarchy;
    targetHierarchy = DiagramController.forGraph(graph);
    // An empty cursor keeps the previously stored copy untouched.
    if (!nodes.hasNext()) return;
    boolean oldEmpty = isEmptyGraph();
    if (hierarchy!=null){
      hierarchy.getGraph().clear();
      hierarchy.dispose();
    }
    hierarchy = new DiagramController(new DiagramGraph());
    hierarchy.setScope(targetHierarchy.getFactory());
    DiagramGraph target = (DiagramGraph)hierarchy.getGraph();
    copyHierarchy(targetHierarchy, (DiagramGraph)graph, hierarchy, target, nodes, new HashMap());
    // Fires "empty" only when emptiness actually changes.
    if (oldEmpty!=isEmptyGraph()){
      changeSupport.firePropertyChange("empty",oldEmpty,!oldEmpty);
    }
  }

  /**
   * Without a finder the realizer is copied; otherwise the finder builds the node.
   */
  Node cloneNode(DiagramGraph source, Node node, DiagramGraph target){
    return finder()==null ? target.getPortNode (source.getRealizer(node).copy()) 
        : finder().resolve(target, node);
  }
  Edge cloneEdge(DiagramGraph source, Edge edge, DiagramGraph target, 
      Node sourceNode, Node targetNode){
    return finder()==null ? 
      target.createEdge (sourceNode, targetNode, source.getRealizer(edge).copy())
      : finder().resolveRange(target, sourceNode, targetNode, edge);
  }

  /**
   * Three passes in order: nodes (recursing into groups with the shared nodeMap), child bindings,
   * then edges. Bindings and edges need both ends mapped first, so they follow the node pass. The
   * cursor is rewound between passes and must support that.
   */
  private void copyHierarchy(DiagramController sourceHierarchy, DiagramGraph sourceGraph,
      DiagramController targetHierarchy, DiagramGraph targetGraph, NodeCursor cursor, Map nodeMap){
    targetGraph.beginUpdate();
    for (cursor.rewind();cursor.hasNext();cursor.advance()){
      Node node = cursor.current();
      Node newNode = cloneNode(sourceGraph,node,targetGraph);
      nodeMap.put(node, newNode);
      boolean isGroup = sourceHierarchy.isGroup(node);
      if (isGroup){
        DiagramGraph newGraph = (DiagramGraph)targetHierarchy.getFactory().locate(targetGraph);
        DiagramGraph childGraph = (DiagramGraph)sourceHierarchy.getChildGraph(node);
        targetHierarchy.bindGraph(newNode, newGraph);
        if (sourceGraph.getRealizer(newNode) instanceof ClipFitBox){
          ((ClipFitBox)sourceGraph.getRealizer(newNode)).setGeometry(newGraph);
        }
        copyHierarchy(sourceHierarchy, childGraph, targetHierarchy, newGraph, childGraph.nodeCursor(), nodeMap);
      } else if (sourceHierarchy.isExpanded(node)){
         targetHierarchy.setExpanded(newNode);
      }
    }
    // Children outside the copied set have no entry in nodeMap and are left out.
    for (cursor.rewind(); cursor.hasNext(); cursor.advance()){
      Node node = cursor.current();
      if (sourceHierarchy.isExpanded(node)){
        NodeList2 childList = new NodeList2();
        for (NodeCursor childCursor = sourceHierarchy.childCursor(node); 
        childCursor.hasNext(); childCursor.advance()){
          Object child = nodeMap.get(childCursor.current());
          if (child!=null){
            childList.add(child);
          }
        }
        targetHierarchy.bindChildren(childList, (Node)nodeMap.get(node));
      }
    }
    // Only this level's edges; edges inside groups are copied by the recursive call. An edge is
    // skipped unless both ends were copied.
    for (EdgeCursor edgeCursor = sourceGraph.edgeCursor(); edgeCursor.hasNext(); edgeCursor.advance()){
      Edge edge = edgeCursor.current();
      Node sourceNode = edge.source();
      Node targetNode = edge.target();
      Node newSourceNode = (Node)nodeMap.get(sourceNode);
      Node newTargetNode = (Node)nodeMap.get(targetNode);
      if (newSourceNode==null||newTargetNode==null) continue;
      Edge newEdge = cloneEdge (sourceGraph, edge, targetGraph, newSourceNode, newTargetNode);
      if (sourceHierarchy.isSpanning(edge)){
        targetHierarchy.linkEdge(newEdge, (Node)nodeMap.get(sourceHierarchy.sourceOf(edge)),
            (Node)nodeMap.get(sourceHierarchy.targetOf(edge)));
      }
    }
    targetGraph.endUpdate();
  }
  
  public NodeList2 copySelectionAt(Graph graph, double dx, double dy){
    if (hierarchy==null){
      throw new IllegalStateException("no HierarchyManager found");
    }
    DiagramGraph targetGraph = (DiagramGraph)hierarchy.getGraph();
    // Moves the stored copy itself, so offsets add up: two calls with dx 10 place the second paste
    // 20 from the original.
    targetGraph.moveBy (dx,  dy);
    return copySelection(graph);
  }

  public NodeList2 copySelection(Graph graph){
    DiagramController targetHierarchy = DiagramController.forGraph(graph);
    // Throws until updateGraph has stored a copy from a non-empty cursor.
    if (hierarchy==null){
      throw new IllegalStateException("no HierarchyManager found");
    }
    DiagramGraph sourceGraph = (DiagramGraph)hierarchy.getGraph();
    DiagramGraph targetGraph = (DiagramGraph)graph;
    Map nodeMap = new HashMap();
    // The stored copy stays, so it can be pasted repeatedly; the result includes nested nodes, as
    // the recursion shares nodeMap.
    copyHierarchy(hierarchy, sourceGraph, targetHierarchy, targetGraph, sourceGraph.nodeCursor(), nodeMap);
    return new NodeList2(nodeMap.values().iterator());
  }

}
