/*
 * Renders list cells with MarkedCellRenderer into a white 60 by 20 image and counts non-white
 * pixels per column to tell a line from an arrow head. A DELTA arrow inks one pixel at column 20
 * and more than three at column 50; a value that is not an arrow inks nothing at column 20. A
 * second test checks that LineStyle instances are shared per width and kind and come back as the
 * same object after a write and read through data streams. It also checks that ArrowType resolves
 * a lower-case name, giving null for an unknown one.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.swing.JComponent;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

import app.diagram.ArrowType;
import app.diagram.LineStyle;

class ArrowCellRendererTest {

    /**
     * The cell is sized by hand because no container lays it out, and the image is filled white
     * first so that only pixels the cell paints count as ink.
     */
    private static BufferedImage paint(Object value) {
        JList list = new JList();
        JComponent cell = (JComponent) new MarkedCellRenderer()
                .getListCellRendererComponent(list, value, 0, false, false);
        cell.setSize(60, 20);
        BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 60, 20);
        cell.paint(g);
        g.dispose();
        return image;
    }

    private static int inked(BufferedImage image, int x) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            // Masking with 0xffffff drops the alpha byte, so only the colour channels are compared
            // with white.
            if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) n++;
        }
        return n;
    }

    @Test
    void arrowCellsDrawALineEndingInTheHead() {
        BufferedImage arrow = paint(ArrowType.DELTA);
        assertEquals(1, inked(arrow, 20), "the line");
        assertTrue(inked(arrow, 50) > 3, "the head, wider than the line");
        assertEquals(0, inked(paint("not an arrow"), 20), "other values draw no line");
    }

    @Test
    void lineStylesAreSharedAndStoredAsCodes() throws Exception {
        LineStyle dashed = LineStyle.create(2, LineStyle.DASHED);
        assertSame(dashed, LineStyle.create(2, LineStyle.DASHED));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LineStyle.write(new DataOutputStream(bytes), dashed);
        assertSame(dashed, LineStyle.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        assertSame(ArrowType.WHITE_DIAMOND, ArrowType.fromName("white_diamond"));
        assertNull(ArrowType.fromName("nothing"));
    }
}
