package app.diagram;

import app.diagram.editor.DiagramController;
import app.table.Node2;
import app.table.NodeList2;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class ClipFitBoxTest {
  @Test
  void aClosedGroupsNodePaintsItsInnerGraphFittedIntoItself() {
    DiagramGraph graph = new DiagramGraph();
    DiagramController controller = new DiagramController(graph);
    Node2 folder = graph.createNode(100, 100, 100, 100, "folder");
    Node2 member = graph.createNode(400, 400, 40, 40, "member");
    graph.getRealizer(member).setFillColor(Color.RED);
    NodeList2 members = new NodeList2();
    members.add(member);
    controller.groupSubgraph(members, folder);
    controller.closeGroup(folder);
    ClipFitBox box = new ClipFitBox(graph.getRealizer(folder));
    box.setFillColor(Color.WHITE);
    graph.setRealizer(folder, box);
    assertSame(controller.getInnerGraph(folder), box.getGeometry());
    BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    box.paintPreserved(g);
    assertEquals(Color.RED.getRGB(), image.getRGB((int) box.getCenterX(), (int) box.getCenterY()), "the member, scaled into the folder's middle");
  }
}
