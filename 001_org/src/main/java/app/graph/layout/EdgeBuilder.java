package app.graph.layout;

import app.diagram.Annotation;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.diagram.EdgeRealizer2;
import app.diagram.Port;
import app.geometry.Point2;
import app.table.Edge2;
import app.table.Node2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The builder for edges.
 */
public class EdgeBuilder extends ElementHandler
{
  /** graph factory */
  private DiagramGraph graphFactory;

  /** The nodes from the graph */
  private Map nodeMap;

  /** The edges from the graph */
  private Map edgeMap;

  /**
   * Stays null until applyDefaults finds both end nodes.
   */
  private Edge2 currentEdge;

  /** The graphics that describe the line appearance */
  private EdgeStyleConfigurer edgeGraphics;

  /** The anchor offsets of the edge ends */
  private ElementHandler anchorGraphics;

  /** The current edge drawing */
  private EdgeRealizer2 currentLine;

  /** Some ports */
  private Point2 sourcePoint, targetPoint;

  private double sourceOffsetX;
  private double sourceOffsetY;
  private double targetOffsetX;
  private double targetOffsetY;

  /** Label configuration handler */
  private NodeLabelHandler labelGraphics;

  /** A list with potential labels */
  private List labelList;

  public static boolean enabled = false;

  /**
   * Create from graph factory
   */
  public EdgeBuilder(DiagramGraph graph, Map nodes, Map edges)
  {
    labelList = new ArrayList();
    graphFactory = graph;
    nodeMap = nodes;
    edgeMap = edges;
    anchorGraphics = new ElementHandler();
    edgeGraphics = new EdgeStyleConfigurer();
    labelGraphics = new NodeLabelHandler();
    addHandler("graphics", edgeGraphics);
    addHandler("LabelGraphics", labelGraphics);
    addHandler("edgeAnchor", anchorGraphics);
  }

  /**
   * Reset all values, ready to start over again
   */
  public void reset()
  {
    super.reset();

    currentLine = null;
    currentEdge = null;

    sourcePoint = targetPoint = null;
    // Cleared so that an edge without an edgeAnchor block does not inherit the previous edge's
    // ports.
    sourceOffsetX = sourceOffsetY = targetOffsetX = targetOffsetY = 0;

    labelList.clear();
  }

  /**
   * Retrieve a child's changed state, parse port configurations
   * and line positions.
   */
  public void onChildChanged(ElementHandler child)
  {
    if (child == edgeGraphics)
    {
      currentLine = edgeGraphics.getLineType();
      return;
    }
    if (child == anchorGraphics)
    {
      sourceOffsetX = anchorGraphics.getDoubleAttribute("xSource");
      sourceOffsetY = anchorGraphics.getDoubleAttribute("ySource");
      targetOffsetX = anchorGraphics.getDoubleAttribute("xTarget");
      targetOffsetY = anchorGraphics.getDoubleAttribute("yTarget");
      return;
    }
    if (child == labelGraphics)
    {
      // Each LabelGraphics block adds one entry. The handler is cleared so that the next block is
      // collected on its own.
      labelList.add(labelGraphics.getContent());
      labelGraphics.clearConfiguration();
    }
  }

  /**
   * Apply the current label configuration.
   */
  protected void applyLabels()
  {
    // Without an edge drawing of its own the edge's default drawing takes the labels.
    if (currentLine == null) currentLine = graphFactory.getRealizer(currentEdge);

    String s = getAttribute("label");
    if (s.length() > 0)
    {
      currentLine.setText(s);
    }
    if (labelGraphics != null)
    {
      for (int i = 0; i < labelList.size(); i++)
      {
        Map map = (Map) labelList.get(i);
        // Empty maps add no label.
        if (!map.isEmpty())
        {
          // The i-th configuration lands on the i-th label: the "label" text made the first one.
          if (currentLine.getAnnotationCount() < i + 1) currentLine.addAnnotation(new Annotation());
          Annotation label = currentLine.getAnnotation(i);

          labelGraphics.setConfiguration(map);
          labelGraphics.applyProperties(label);

          // An "index_label" shows the edge's "id" attribute instead of its configured text.
          if ("index_label".equals(map.get("type")))
          {
            label.setText("" + getIntAttribute("id"));
          }
        }
      }
    }
  }

  /**
   * Build the edge from the gathered source and target IDs. Puts it into
   * current edge.
   */
  public void applyDefaults()
  {
    Node2 source = (Node2) nodeMap.get(attributes.get("source"));
    Node2 target = (Node2) nodeMap.get(attributes.get("target"));

    // If an end node is missing, no edge is created, nothing is put into the edge map and
    // getContent returns null.
    if (source == null)
      return;
    if (target == null)
      return;

    currentEdge = graphFactory.createEdge(source, target);

    Object id = attributes.get("id");
    if (currentLine != null)
    {
      // The realizer is set first because ports and labels are applied to this same object.
      graphFactory.setRealizer(currentEdge, currentLine);

      Shape3 sourceNodeLine =
          graphFactory.getRealizer(currentEdge.source());
      Shape3 targetNodeLine =
          graphFactory.getRealizer(currentEdge.target());

      // Anchor offsets are scaled by half the node's size: an xSource of 1.0 on a node 40 wide
      // gives a port x of 20. Zero in both axes keeps the default port.
      if (sourceOffsetX != 0 || sourceOffsetY != 0)
      {
        currentLine.setStartPort(new Port(sourceOffsetX *
                                           sourceNodeLine.getWidth() / 2,
                                           sourceOffsetY *
                                           sourceNodeLine.getHeight() / 2));
      }

      if (targetOffsetX != 0 || targetOffsetY != 0)
      {
        currentLine.setEndPort(new Port(targetOffsetX *
                                           targetNodeLine.getWidth() / 2,
                                           targetOffsetY *
                                           targetNodeLine.getHeight() / 2));
      }
    }
    applyLabels();
    // The edge is registered by id even without an edge drawing. Edges without an id are not in
    // the map.
    if (id != null)
    {
      edgeMap.put(id, currentEdge);
    }
  }

  /**
   * Retrieve the created edge
   *
   * @return the actual edge object, written to map
   */
  public Object getContent()
  {
    return currentEdge;
  }
}
