package app.diagram;

import app.table.Cursor2;
import app.table.EdgeCursor2;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Component that shows a DiagramGraph: edges first, then nodes with their labels, scaled by the
 * zoom and shifted so that the view point (world coordinates) is at the top-left corner.
 */
public class GraphView extends JComponent implements DiagramHost {
    private DiagramGraph graph;
    private double zoom = 1.0;
    private double viewX, viewY;

    public GraphView() {
        this(new DiagramGraph());
    }

    public GraphView(DiagramGraph graph) {
        this.graph = graph;
        graph.addLabelModel(this);
        setBackground(Color.white);
        setOpaque(true);
    }

    public DiagramGraph getGraph() {
        return graph;
    }

    public void refresh() {
        repaint();
    }

    /** Shows the world rectangle (x, y, w, h): its corner at the top-left, zoomed to fit. */
    public void setBounds(double x, double y, double w, double h) {
        viewX = x;
        viewY = y;
        if (w > 0 && h > 0 && getWidth() > 0 && getHeight() > 0) zoom = Math.min(getWidth() / w, getHeight() / h);
        repaint();
    }

    public Frame getFrame() {
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }

    public java.awt.Component getComponent() {
        return this;
    }

    /** Paints again after the graph has changed. */
    public void update() {
        repaint();
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        repaint();
    }

    /** Zooms and scrolls so that the whole graph, with a margin of 10 pixels, fits the view. */
    public void fitContent() {
        Rectangle r = graph.getBoundingRectangle();
        if (r.width < 0) return;
        double zx = (getWidth() - 20) / Math.max(1.0, r.getWidth());
        double zy = (getHeight() - 20) / Math.max(1.0, r.getHeight());
        zoom = Math.min(zx, zy);
        viewX = r.getX() - 10 / zoom;
        viewY = r.getY() - 10 / zoom;
        repaint();
    }

    public int toPixelX(double x) {
        return (int) ((x - viewX) * zoom);
    }

    public int toPixelY(double y) {
        return (int) ((y - viewY) * zoom);
    }

    public double toWorldX(int x) {
        return viewX + x / zoom;
    }

    public double toWorldY(int y) {
        return viewY + y / zoom;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        AffineTransform at = AffineTransform.getScaleInstance(zoom, zoom);
        at.translate(-viewX, -viewY);
        g2.transform(at);
        paintGraph(g2);
        g2.dispose();
    }

    /** Paints the graph in world coordinates. */
    public void paintGraph(Graphics2D g) {
        for (EdgeCursor2 ec = graph.edges(); ec.hasNext2(); ec.advance()) {
            graph.getRealizer(ec.current()).paint(g);
        }
        for (Cursor2 nc = graph.nodes(); nc.hasNext2(); nc.advance()) {
            Shape3 node = graph.getRealizer(nc.current());
            node.paintPreserved(g);
            node.paintChildren(g);
        }
    }
}
