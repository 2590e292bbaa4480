package app.export;

import app.diagram.ArcCurve;
import app.diagram.DiagramGraph;
import app.diagram.EdgeRealizer2;
import app.diagram.PolyCurve;
import app.diagram.QuadCurveEdgeRealizer;
import app.diagram.SplineEdgeRealizer;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class GmlFormatTest {
  private static EdgeRealizer2 readEdge(String graphics) throws Exception {
    return read("graph [ node [ id 1 graphics [ x 0 y 0 w 30 h 30 ] ] node [ id 2 graphics [ x 200 y 100 w 30 h 30 ] ]"
      + " edge [ source 1 target 2 graphics [ " + graphics + " Line [ point [ x 100 y 0 ] ] ] ] ]");
  }

  private static EdgeRealizer2 read(String gml) throws Exception {
    DiagramGraph graph = new DiagramGraph();
    new GmlFormat().read(graph, new ByteArrayInputStream(gml.getBytes()));
    EdgeRealizer2 edge = graph.getRealizer(graph.firstEdge());
    edge.getPath();
    return edge;
  }

  @Test
  void aLabelWhoseIconNamesNoReadableAddressIsReadWithoutIt() throws Exception {
    DiagramGraph graph = new DiagramGraph();
    new GmlFormat().read(graph, new ByteArrayInputStream(
      "graph [ node [ id 1 label \"Post\" LabelGraphics [ text \"Post\" icon \"C:/icons/post.png\" ] ] ]".getBytes()));
    assertEquals("Post", graph.getNodeLabel(graph.firstNode()));
  }

  @Test
  void edgeTypesReadAsTheirRealizersAndWriteBack() throws Exception {
    assertInstanceOf(ArcCurve.class, readEdge("type \"arc\""));
    assertInstanceOf(SplineEdgeRealizer.class, readEdge("type \"spline\""));
    assertInstanceOf(PolyCurve.class, readEdge("type \"bezier\""));
    EdgeRealizer2 quad = readEdge("type \"quadCurve\" quadCurveStraightness 0.4");
    assertEquals(0.4, ((QuadCurveEdgeRealizer) quad).getStraightness(), 1e-9);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new GmlFormat().write((DiagramGraph) quad.getDiagram().getGraph(), out);
    assertEquals(0.4, ((QuadCurveEdgeRealizer) read(out.toString())).getStraightness(), 1e-9);
  }
}
