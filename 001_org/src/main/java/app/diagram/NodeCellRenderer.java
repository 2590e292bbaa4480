/*
 * Paints diagram nodes by taking a Swing component from a renderer and painting it directly into
 * each node's bounds, and falls back to a filled and outlined rectangle. paintCell chooses the
 * path. Quick mode, a missing canvas or a result that is not a JComponent all lead to
 * paintForeground. On the component path, the component is mounted into a shared host container
 * under the canvas component, painted, and detached again. Double buffering is switched off for
 * the whole component tree during that paint and restored afterwards through a client-property
 * marker. NULL_ACCESSOR is a DataMap over realizer user data.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.table.DataMap;
import app.table.DataProvider2;
import app.table.Graph2;
import app.table.Node2;

public class NodeCellRenderer extends BasicNodePainter {
    /**
     * Object values are stored as user data on generic (kc) realizers of nodes in a DiagramGraph.
     * Anything else reads as null and writes are ignored. Numeric getters return 0 or false, and
     * numeric setters discard their value.
     */
    public static final DataMap NULL_ACCESSOR = new DataMap() {
        public int getInt(Object element) {
            return 0;
        }

        public double getDouble(Object element) {
            return 0.0D;
        }

        public boolean getBool(Object element) {
            return false;
        }

        public void setDouble(Object element, double val) {
        }

        public void setInt(Object element, int val) {
        }

        public void setBool(Object element, boolean val) {
        }

        // Each failed check returns null instead of throwing, so any element may be passed. The
        // realizer is looked up in the node's own graph, so one accessor serves nodes of any
        // DiagramGraph.
        public Object get(Object element) {
            if (!(element instanceof Node2)) {
                return null;
            } else {
                Graph2 graph = ((Node2)element).getGraph();
                if (!(graph instanceof DiagramGraph)) {
                    return null;
                } else {
                    Shape3 realizer = ((DiagramGraph)graph).getRealizer((Node2)element);
                    return realizer instanceof kc ? ((kc)realizer).getUserData() : null;
                }
            }
        }

        // Works like get: an element that fails any of the three checks leaves everything
        // unchanged.
        public void set(Object element, Object value) {
            if (!(element instanceof Node2)) {
                return;
            }

            Graph2 graph = ((Node2)element).getGraph();
            if (!(graph instanceof DiagramGraph)) {
                return;
            }

            Shape3 realizer = ((DiagramGraph)graph).getRealizer((Node2)element);
            if (realizer instanceof kc) {
                ((kc)realizer).setUserData(value);
            }
        }
    };
    /**
     * Looked up with the node in createComponent to get the value the renderer component shows.
     */
    private DataProvider2 model;
    private Geometry renderer;
    /**
     * One container per painter, reused on every paint. paintCell adds it under the canvas
     * component, puts the rendered component into it, and detaches both again.
     */
    private final JComponent host;
    public static int count;

    public NodeCellRenderer(Geometry renderer, DataProvider2 model) {
        this.host = new RendererContainer();
        this.renderer = renderer;
        this.model = model;
    }

    public Geometry getRenderer() {
        return this.renderer;
    }

    public DataProvider2 getModel() {
        return this.model;
    }

    /**
     * Fills, then outlines, the realizer's bounds with each number truncated to int, so a node at
     * 10.7, 5.2 sized 40.9 by 20.0 gives the rectangle 10, 5, 40, 20. Either step is skipped when
     * its color is null, and both colors depend on the selection state.
     */
    public void paintForeground(Shape3 realizer, Graphics2D g) {
        Color paint;
        if ((paint = this.getFillColor(realizer, realizer.isSelected())) != null) {
            g.setColor(paint);
            g.fillRect((int)realizer.getX(), (int)realizer.getY(), (int)realizer.getWidth(), (int)realizer.getHeight());
        }

        paint = this.getLineColor(realizer, realizer.isSelected());
        if (paint != null) {
            g.setColor(paint);
            g.drawRect((int)realizer.getX(), (int)realizer.getY(), (int)realizer.getWidth(), (int)realizer.getHeight());
        }

    }

    /**
     * The value handed to the renderer comes from the model keyed by the realizer's node, passed
     * along with that node's selection state.
     */
    protected Component createComponent(GraphView canvas, Shape3 realizer) {
        return this.renderer.getNodeCellRendererComponent(canvas, realizer, this.model.get(realizer.getDiagram()), realizer.isSelected());
    }

    protected void paintCell(Shape3 realizer, Graphics2D g, boolean quick) {
        // Quick painting never builds a component and draws only the plain box.
        if (quick) {
            this.paintForeground(realizer, g);
            return;
        }

        // A node below one unit in either width or height is skipped entirely; not even the plain
        // box is drawn.
        if (realizer.getHeight() < 1.0D || realizer.getWidth() < 1.0D) {
            return;
        }

        GraphView canvas = null;
        DiagramGraph graph = (DiagramGraph)realizer.getDiagram().getGraph();
        Object model = graph.getActiveLabelModel();
        Container parent = null;
        // A canvas exists only when the graph's active label model is a GraphView; its component
        // becomes the parent the host is mounted under.
        if (model != null) {
            if (model instanceof GraphView) {
                parent = (Container)((GraphView)model).getComponent();
                canvas = (GraphView)model;
            }
        }

        Component component = null;
        if (canvas != null) {
            component = this.createComponent(canvas, realizer);
        }

        // Without a canvas or a JComponent to paint, the node falls back to the plain box.
        if (component != null && component instanceof JComponent) {
            double x = realizer.getX();
            double y = realizer.getY();
            JComponent c = (JComponent)component;
            // Buffering is turned off so the component and its children paint straight into g
            // rather than into an offscreen buffer.
            this.disableDoubleBuffering(c);
            // Mounting under the canvas gives the component a parent chain while it is validated
            // and painted.
            parent.add(this.host);
            this.host.add(c);
            // Translating g lets the component lay out and paint at 0,0 while it lands on the
            // node's position.
            g.translate(x, y);

            try {
                c.setBounds(0, 0, (int)realizer.getWidth(), (int)realizer.getHeight());
                c.validate();
                c.paint(g);
            } finally {
                g.translate(-x, -y);
                parent.remove(this.host);
                this.host.remove(c);
                this.restoreDoubleBuffering(c);
            }
        } else {
            this.paintForeground(realizer, g);
        }

    }

    /**
     * Marks only components that were double buffered, then recurses into every JComponent child,
     * so restoreDoubleBuffering turns buffering back on for exactly those.
     */
    private void disableDoubleBuffering(JComponent c) {
        if (c.isDoubleBuffered()) {
            c.putClientProperty("NodeCellRendererPainter.WAS_DOUBLE_BUFFERED", Boolean.TRUE);
            c.setDoubleBuffered(false);
        }

        for(int i = c.getComponentCount() - 1; i >= 0; --i) {
            Component component = c.getComponent(i);
            if (component instanceof JComponent) {
                this.disableDoubleBuffering((JComponent)component);
            }
        }

    }

    private void restoreDoubleBuffering(JComponent c) {
        // A component without the marker was unbuffered before the paint and stays unbuffered. The
        // marker is cleared so the next pass starts fresh.
        if (c.getClientProperty("NodeCellRendererPainter.WAS_DOUBLE_BUFFERED") == Boolean.TRUE) {
            c.setDoubleBuffered(true);
            c.putClientProperty("NodeCellRendererPainter.WAS_DOUBLE_BUFFERED", null);
        }

        for(int i = c.getComponentCount() - 1; i >= 0; --i) {
            Component component = c.getComponent(i);
            if (component instanceof JComponent) {
                this.restoreDoubleBuffering((JComponent)component);
            }
        }

    }
}
