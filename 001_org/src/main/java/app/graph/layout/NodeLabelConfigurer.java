package app.graph.layout;

import app.diagram.DiagramGraph;
import app.diagram.editor.DiagramController;
import app.table.Node2;
import app.table.NodeList2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A node size configurer that also keeps the parsers of nested nodes and
 * hands the collected node lists to the graph's controller.
 */
public class NodeLabelConfigurer extends NodeSizeConfigurer {
  /** The map that holds the node parsers */
  protected Map nodeParsers = new HashMap();

  /** The map that holds the label models */
  protected Map labelModels = new HashMap();

  public static boolean enabled = false;

  /**
   * Construct a new node parser
   */
  public NodeLabelConfigurer(DiagramGraph graph) {
    super(graph);
  }

  /**
   * Hands each collected node list to the controller together with its node.
   */
  public void applyDefaults() {
    // Without a controller for the graph nothing is applied. This override does not call super, so
    // the size pass of NodeSizeConfigurer does not run.
    DiagramController controller = DiagramController.forGraph(graphFactory);
    if (controller == null) return;

    for (Iterator it = labelModels.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry mapping = (Map.Entry) it.next();

      // Keys of labelModels are looked up as node ids in nodeMap. Entries with a null list are
      // skipped.
      Node2 node = (Node2) nodeMap.get(mapping.getKey());
      NodeList2 labels = (NodeList2) mapping.getValue();
      if (labels != null) {
        controller.groupSubgraph(labels, node);
      }
    }
  }
}
