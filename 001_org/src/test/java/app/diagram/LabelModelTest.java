package app.diagram;

import static org.junit.jupiter.api.Assertions.*;

import app.geometry.Box;
import app.layout.LabelPlacement;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class LabelModelTest {

    /** A node label sits where its model's position puts it, and a labeler's value moves it and names its GML anchor. */
    @Test
    void aNodeLabelFollowsItsModelPositionAndValue() {
        DiagramGraph g = new DiagramGraph();
        Shape3 shape = g.getRealizer(g.createNode(100, 100, 80, 40, "x"));
        Connector label = shape.getHandle(0);
        Box box = label.getBox();
        assertEquals(100, box.x + box.width / 2, 1e-6, "centred by default");
        assertEquals(100, box.y + box.height / 2, 1e-6);
        label.setModel((byte) 5);
        label.setPosition((byte) 109);
        assertEquals(120 + 4, label.getBox().y, 1e-6, "s: below the node at the border distance");
        label.setValue(LabelPlacement.SOUTH_INSIDE);
        assertEquals(80 - 4, label.getBox().y + label.getBox().height, 1e-6, "the flag n: above the node");
        assertEquals(108, label.getPosition());
        label.setModel((byte) 4);
        label.setOffset(-30, 50);
        assertEquals(60 - 30, label.getBox().x, 1e-6, "free: off the node's corner");
    }

    /** An edge label at the centre lies on the middle of the edge's longest part, through its bend. */
    @Test
    void anEdgeLabelIsPlacedAlongTheBentPath() {
        DiagramGraph g = new DiagramGraph();
        Node2 a = g.createNode(0, 0, 20, 20, "a"), b = g.createNode(200, 0, 20, 20, "b");
        EdgeRealizer2 edge = g.getRealizer(g.createEdge(a, b));
        edge.setText("on");
        edge.createPoint(150, 200);
        Box box = edge.getAnnotation(0).getBox();
        double x = box.x + box.width / 2, y = box.y + box.height / 2;
        assertEquals(0, (4 * x - 3 * y) / 5, 1, "on the line to the bend: " + x + "," + y);
        assertEquals(100, y, 10, "half way to the bend");
        Annotation label = edge.getAnnotation(0);
        label.setModel((byte) 2);
        label.setPosition((byte) 17);
        assertEquals(17, label.getPosition());
        assertTrue(Math.abs(x - label.getBox().x - label.getBox().width / 2) > 5, "beside the edge");
    }
}
