/*
 * Builds a DiagramGraph by hand and checks its bounds, its pixels as painted by a GraphView, the
 * clipped path of an edge, hit tests, rectangle selection and grouping through DiagramController.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.*;

import app.diagram.editor.DiagramController;
import app.table.Edge2;
import app.table.Node2;
import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class DiagramGraphTest {

    /** Two nodes and an edge, painted through the view into an image. */
    @Test
    void aGraphIsBuiltAndPaintedHeadless() {
        DiagramGraph g = new DiagramGraph();
        Node2 a = g.createNode(50, 50, 60, 30, "a");
        Node2 b = g.createNode(250, 50, 60, 30, "b");
        Edge2 e = g.createEdge(a, b);
        g.getRealizer(e).setText("uses");
        ((BaseElement) g.getRealizer(b)).setType((byte) 2);
        assertEquals("a", g.getNodeLabel(a));
        // createNode takes a centre and a size: a spans 20..80 by 35..65 and b 220..280, so
        // together 260 wide from x 20.
        assertEquals(new java.awt.Rectangle(20, 35, 260, 30), g.getBoundingRectangle());

        GraphView view = new GraphView(g, null);
        view.setSize(300, 100);
        view.doLayout();
        BufferedImage img = (BufferedImage) view.getImage();
        int fill = new Color(204, 204, 255).getRGB() & 0xffffff;
        // (30, 40) lies just inside a's top left corner at (20, 35), (224, 37) just inside b's,
        // and (120, 50) on the line y = 50 between them.
        assertEquals(fill, img.getRGB(30, 40) & 0xffffff, "rectangle node filled at its corner");
        assertEquals(0xffffff, img.getRGB(224, 37) & 0xffffff, "ellipse node leaves its corner blank");
        assertNotEquals(0xffffff, img.getRGB(120, 50) & 0xffffff, "edge drawn between the nodes");
    }

    /** The edge path is cut at the node borders, and its ends follow a moved node. */
    @Test
    void edgePathRunsBetweenNodeBordersThroughItsPoints() {
        DiagramGraph g = new DiagramGraph();
        Node2 a = g.createNode(50, 50, 60, 30, "a");
        Node2 b = g.createNode(250, 50, 60, 30, "b");
        EdgeRealizer2 r = g.getRealizer(g.createEdge(a, b));
        // The edge runs at y 50 from a's right border at 80 to b's left border at 220: 140 long
        // and 0 high.
        assertEquals(new java.awt.Rectangle(80, 50, 140, 0), r.getPath().getBounds());
        r.createPoint(150, 150);
        assertEquals(150, r.getPath().getBounds().getMaxY(), 0.5);
        g.getRealizer(b).setCenter(250, 250);
        // With b centred at (250, 250), the segment from the point at (150, 150) enters b through
        // its top border, 250 - 15 = 235, which is now the lowest point of the path.
        assertEquals(235, r.getPath().getBounds().getMaxY(), 0.5);
    }

    /** Hit tests find the node under a point; a rectangle selects nodes, a group's content counts inside it. */
    @Test
    void hitsAndSelection() {
        DiagramGraph g = new DiagramGraph();
        Node2 a = g.createNode(50, 50, 60, 30, "a");
        Node2 b = g.createNode(250, 50, 60, 30, "b");
        g.createEdge(a, b);
        // createPort works as a hit test: b's centre finds b, a point on the edge line finds the
        // edge, and (150, 90) finds no node.
        assertSame(b, g.createPort(250, 50).firstNode());
        assertNotNull(g.createPort(150, 50).firstEdge());
        assertFalse(g.createPort(150, 90).hasNodes());

        // a's box 20..80 by 35..65 lies inside the rectangle; b at x 250 does not.
        g.setBounds(0, 0, 100, 100);
        assertTrue(g.isNodeSelected(a));
        assertFalse(g.isNodeSelected(b));

        DiagramController c = new DiagramController(g);
        // a becomes a group holding b; forGraph returns the controller made for g.
        c.setLinked(a, true);
        c.setParent(b, a);
        assertSame(c, DiagramController.forGraph(g));
        assertSame(b, c.neighbors(a).current());
        assertFalse(c.isOnSide(a, 0), "the edge starts at the group itself, not inside it");
    }
}
