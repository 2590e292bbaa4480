/*
 * Merges a path of edges between two endpoints into one existing representative edge.
 * applyDefaults reads the "sourcePath" and "targetPath" attributes and resolves each one to a node
 * by walking nested NodeLabelConfigurer parsers. It then looks up the representative edge by its
 * "representative" id in the supplied parser's edge map and asks the graph's DiagramController to
 * merge. getContent returns that edge only after the merge call is reached; otherwise it keeps its
 * earlier value.
 */
package app.graph.layout;

import app.diagram.DiagramGraph;
import app.diagram.editor.DiagramController;
import app.table.Edge2;
import app.table.Node2;
import app.util.Log;

import java.util.Map;

/**
 * A handler that detects edge paths and merges them into representative edges.
 */
public class EdgePathMerger extends ElementHandler {
  private DiagramGraph graphFactory;
  private Map nodeMap;
  private Edge2 representativeEdge;

  public static int parseCount = 0;

  private NodeLabelConfigurer nodeParser;

  /**
   * Create a new node group handler.
   */
  public EdgePathMerger(DiagramGraph graph, Map nodes,
                        NodeLabelConfigurer parser) {
    graphFactory = graph;
    nodeMap = nodes;
    nodeParser = parser;
  }

  public void applyDefaults() {
    try {
      String source = (String) attributes.get("sourcePath");
      String target = (String) attributes.get("targetPath");

      // When "representative" is absent, -1 is used and is looked up as an ordinary key, so it
      // normally finds no edge.
      int representativeIndex = getIntAttribute("representative", -1);

      if (source == null || target == null) {
        System.out.println("Could not find source or target for "
                           + source + " and " + target);
        return;
      }

      // Without a controller for this graph nothing is merged and nothing is recorded.
      DiagramController controller = DiagramController.forGraph(graphFactory);
      if (controller == null)
        return;

      Node2 sourceNode = resolveEndpoint(source, nodeParser);
      Node2 targetNode = resolveEndpoint(target, nodeParser);

      Edge2 representativeEdge =
          (Edge2) nodeParser.edgeMap.get(new Integer(representativeIndex));
      if (representativeEdge == null) {
        Log.info(this, "Did not find representative edge "
                  + representativeIndex);
        System.out.println("Did not find representative edge "
                           + representativeIndex);
        return;
      }
      controller.merge(representativeEdge, sourceNode, targetNode);

      this.representativeEdge = representativeEdge;

    } catch (NumberFormatException ex) {
      // A non-numeric id in either path, such as "a:3", makes new Integer throw; the exception is
      // logged here and the merge is skipped.
      Log.error(ex);
    }
  }

  /**
   * Resolve the edge endpoint from a colon separated path of node ids.
   */
  protected Node2 resolveEndpoint(String reference, NodeLabelConfigurer parser) {
    // Each colon peels off one nesting level: "4:7:2" takes the parser of node 4, then the parser
    // of node 7 inside it, and finally looks up node 2 in that innermost parser's node map.
    int separateAt = reference.indexOf(':');
    if (separateAt < 0) {
      Integer id = new Integer(reference);
      return (Node2) parser.nodeMap.get(id);

    } else {
      String refNodeID = reference.substring(0, separateAt);
      String refNodeRef = reference.substring(separateAt + 1);
      Integer nodeID = new Integer(refNodeID);
      NodeLabelConfigurer nestedParser =
          (NodeLabelConfigurer) parser.nodeParsers.get(nodeID);
      if (nestedParser != null) {
        return resolveEndpoint(refNodeRef, nestedParser);
      }
      else {
        Log.info(this, "Did not find parser for node " + nodeID
                  + " in " + parser);
      }
      // A missing nested parser yields null, which applyDefaults passes to merge unchanged.
      return null;
    }
  }

  /**
   * This must return the representative edge
   */
  public Object getContent() {
    return representativeEdge;
  }
}
