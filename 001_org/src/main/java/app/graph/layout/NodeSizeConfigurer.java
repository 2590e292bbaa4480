/*
 * Holds the graph factory and the node and edge maps for one graph, and after parsing sizes all
 * nodes at once in applyDefaults. A node dimension counts as unset only when it equals Math.PI
 * exactly. With defaultnodesize "labelsize" such dimensions are fitted to the node's first handle
 * plus insets; with any other value they become 300. setAttribute puts Math.PI into the
 * defaultSize of the graphics handler nested under the "node" child when defaultnodesize arrives.
 */
package app.graph.layout;

import app.diagram.Connector;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.table.Cursor2;

import java.util.HashMap;
import java.util.Map;

public class NodeSizeConfigurer extends ElementHandler {
  protected DiagramGraph graphFactory;
  protected Map nodeMap, edgeMap;

  public static int sizeCounter = 0;

  public NodeSizeConfigurer(DiagramGraph graph) {
    graphFactory = graph;
    nodeMap = new HashMap();
    edgeMap = new HashMap();
  }

  /**
   * Return the current graph factory.
   */
  public Object getContent() {
    return graphFactory;
  }

  /**
   * Retrieve the edge map.
   */
  public Map getEdgeMap() {
    return edgeMap;
  }

  /**
   * Retrieve the current node map.
   */
  public Map getNodeMap() {
    return nodeMap;
  }

  public void setAttribute(String name, Object value) {
    super.setAttribute(name, value);

    if (!"defaultnodesize".equalsIgnoreCase(name))
      return;

    // Stops silently when the node child or its graphics child is not the expected handler type.
    if (!(children.get("node") instanceof ElementHandler))
      return;

    Object graphics = ( (ElementHandler) children.get("node")).children.get(
        "graphics");
    if (!(graphics instanceof ShapeNodeHandler))
      return;

    // marks the node size as "not set"
    ( (ShapeNodeHandler) graphics).defaultSize = new Double(Math.PI);
  }

  /**
   * We apply defaults not per object, but per graph.
   */
  public void applyDefaults() {
    String defaultSize = getAttribute("defaultnodesize");
    // Compared ignoring case, so "LabelSize" also counts.
    boolean useLabelSize =
        defaultSize != null &&
        defaultSize.length() > 0 && "labelsize".equalsIgnoreCase(defaultSize);

    // Each inset and minimum defaults to 5 when its attribute is absent.
    double insetHorizontal = getDoubleAttribute("defaultnodeinsetshorizontal", 5);
    double insetVertical = getDoubleAttribute("defaultnodeinsetsvertical", 5);
    double minimumWidth = getDoubleAttribute("defaultnodeminwidth", 5);
    double minimumHeight = getDoubleAttribute("defaultnodeminheight", 5);

    Cursor2 cursor = graphFactory.nodes();
    while (cursor.hasCurrent()) {
      Shape3 node = graphFactory.getRealizer(cursor.current());

      if (node != null) {
        boolean fixWidth = isPiWidth(node);
        boolean fixHeight = isPiHeight(node);

        if (useLabelSize) {
          // The PI checks are passed negated, so only dimensions still at PI are fitted to the
          // label.
          applyInsets(node, !fixWidth, !fixHeight, insetHorizontal,
                      insetVertical, minimumWidth, minimumHeight);
        } else {
          if (fixHeight) setDefaultHeight(node);
          if (fixWidth) setDefaultWidth(node);
        }
      }

      cursor.advance();
    }

    // Runs after sizing, so the base handler sees the resized nodes.
    super.applyDefaults();
  }

  void applyInsets(Shape3 node, boolean fixWidth, boolean fixHeight,
                   double insetHorizontal, double insetVertical,
                   double minimumWidth, double minimumHeight) {
    // A node without handles is left as is, even if a dimension is still Math.PI.
    if (node.getHandleCount() < 1)
      return;

    Connector label = node.getPrimaryHandle();

    if (!fixWidth) {
      // Example: a label 40 wide with inset 5 gives 50; a label 2 wide with inset 1 gives 4,
      // raised to a minimum of 5.
      double width = label.getWidth() + 2 * insetHorizontal;
      if (width < minimumWidth) width = minimumWidth;
      node.setWidth(width);
    }

    if (!fixHeight) {
      double height = label.getHeight() + 2 * insetVertical;
      if (height < minimumHeight) height = minimumHeight;
      node.setHeight(height);
    }
  }

  boolean isPiHeight(Shape3 node) {
    return node.getHeight() == Math.PI;
  }

  boolean isPiWidth(Shape3 node) {
    return node.getWidth() == Math.PI;
  }

  void setDefaultWidth(Shape3 node) {
    node.setWidth(300.0);
  }

  void setDefaultHeight(Shape3 node) {
    node.setHeight(300.0);
  }

}
