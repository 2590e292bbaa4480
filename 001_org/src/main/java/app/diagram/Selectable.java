package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import javax.swing.JComponent;

/**
 * Paints a Swing component of the view's component layer on the canvas, in world coordinates
 * under the given transform.
 */
public class Selectable implements Paintable {
    private final GraphView view;
    private final JComponent component;
    private final AffineTransform transform;

    public Selectable(GraphView view, JComponent component, AffineTransform transform) {
        this.view = view;
        this.component = component;
        this.transform = transform;
    }

    public void paint(Graphics2D g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.transform(transform);
        component.paint(g2);
        g2.dispose();
    }

    public Rectangle getBounds() {
        return transform.createTransformedShape(
                new Rectangle2D.Double(0, 0, component.getWidth(), component.getHeight())).getBounds();
    }
}
