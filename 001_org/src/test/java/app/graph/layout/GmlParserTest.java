/*
 * Tests a GML parser that reports nested scopes and attributes to a handler, plus two ways of
 * writing GML that must parse back the same. events() records every callback as a string so whole
 * parses compare as lists. The first test parses a sample, then parses it again through a writer
 * adapter into GraphMLWriter and requires the written text to produce the same events; the second
 * writes one node through GmlGraphSerializer and checks its events.
 */
package app.graph.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import app.diagram.DiagramGraph;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class GmlParserTest {
  /**
   * The leading "#" line yields no event, the quoted label keeps its space, and the second node's
   * graphics carry no w or h.
   */
  static final String GML = "# a comment\ngraph [ directed 1\n"
      + "  node [ id 0 label \"a b\" graphics [ x 10.5 y -20 w 30 h 30 ] ]\n"
      + "  node [ id 1 label \"c\" graphics [ x 100 y 40 ] ]\n"
      + "  edge [ source 0 target 1 ]\n]\n";

  static List<String> events(String text) throws Exception {
    List<String> out = new ArrayList<>();
    new GmlParser(new GmlParser.GmlParseHandler() {
      public void beginScope(String name) { out.add("begin " + name); }
      public void endScope(String name) { out.add("end " + name); }
      public void stringAttribute(String name, String value) { out.add(name + "=\"" + value + "\""); }
      // Numbers are compared as doubles, which is why ids appear as "0.0" and "1.0".
      public void numberAttribute(String name, Number value) { out.add(name + "=" + value.doubleValue()); }
    }).parse(new StringReader(text));
    return out;
  }

  @Test
  void gmlWrittenAndReadBackGivesTheSameNodesEdgesAndPositions() throws Exception {
    List<String> first = events(GML);
    assertEquals(List.of("begin graph", "directed=1.0",
        "begin node", "id=0.0", "label=\"a b\"", "begin graphics", "x=10.5", "y=-20.0", "w=30.0", "h=30.0",
        "end graphics", "end node",
        "begin node", "id=1.0", "label=\"c\"", "begin graphics", "x=100.0", "y=40.0",
        "end graphics", "end node",
        "begin edge", "source=0.0", "target=1.0", "end edge", "end graph"), first);

    StringWriter written = new StringWriter();
    new GmlParser(new GmlParser.GmlWriterAdapter(new GraphMLWriter(written))).parse(new StringReader(GML));
    // The re-parsed output must match event for event, order included.
    assertEquals(first, events(written.toString()));
  }

  @Test
  void aNodeWrittenByTheGraphSerializerReadsBackWithItsIdAndLabel() throws Exception {
    DiagramGraph graph = new DiagramGraph();
    graph.createNode(0, 0, "first");
    Node2 second = graph.createNode(50, 0, "second");
    NodeSerializer nodes = new NodeSerializer();
    StringWriter written = new StringWriter();
    // Only the second node is written; the lambda passes each element on to NodeSerializer.
    new GmlGraphSerializer((element, writer) -> nodes.write(element, writer)).write(second, new GraphMLWriter(written));
    List<String> read = events(written.toString());
    // The first two events are skipped; the rest show the node's id 1 and label inside a graph
    // scope.
    assertEquals(List.of("begin graph", "id=1.0", "label=\"second\"", "end graph"), read.subList(2, read.size()));
  }
}
