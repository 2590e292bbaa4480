/*
 * Registers a NodeCellRenderer for the "cell" configuration, builds a 40 by 20 node with it and
 * checks its two ways of painting. paintPreserved draws the Swing component the renderer returns
 * for the node's value, a red label here because the stored value is "red", while paintBody draws
 * the shape's own green fill; both are sampled at pixel (30, 20).
 */
package app.diagram;

import app.table.Node2;
import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NodeCellRendererTest {
  @Test
  void genericNodePaintsTheRenderersComponentForItsValueAndQuicklyABox() {
    // The label is red only for "red" and blue for any other value, so the sampled colour shows
    // which value reached the renderer.
    Geometry renderer = (view, node, value, selected) -> {
      JLabel label = new JLabel(String.valueOf(value));
      label.setOpaque(true);
      label.setBackground("red".equals(value) ? Color.red : Color.blue);
      return label;
    };
    Map handlers = kc.getRegistry().newHandlerMap();
    handlers.put(kc.m_.class, new NodeCellRenderer(renderer, NodeCellRenderer.NULL_ACCESSOR));
    kc.getRegistry().register("cell", handlers);
    DiagramGraph graph = new DiagramGraph();
    new GraphView(graph, null).setSize(200, 200);
    kc shape = new kc("cell");
    shape.setFillColor(Color.green);
    Node2 node = graph.createNode(shape);
    graph.setNodeSize(node, 40, 20);
    graph.setNodeLocation(node, 10, 10);
    // The accessor stores the value as the shape's user data, which the next assertion reads back.
    NodeCellRenderer.NULL_ACCESSOR.set(node, "red");
    assertEquals("red", shape.getUserData());

    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    shape.paintPreserved(g);
    assertEquals(Color.red.getRGB(), image.getRGB(30, 20));
    shape.paintBody(g);
    assertEquals(Color.green.getRGB(), image.getRGB(30, 20));
  }
}
