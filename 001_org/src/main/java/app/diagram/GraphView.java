package app.diagram;

import animation.timing.Listener;
import animation.timing.TimingEvent;
import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Walker;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Component that shows a DiagramGraph: a canvas, painted by a renderer (when none is set, edges
 * then nodes with their labels are painted in full) over a background painter and between background and foreground overlays, with scroll
 * bars over the world rectangle. The canvas shows the world from the view point (its top-left
 * corner in world coordinates) at the zoom. Input modes attached to the view hear the mouse of the
 * canvas while they are active. Changes of the graph, the zoom and the view point are told to
 * property change listeners as "Graph2D", "Zoom" and "ViewPoint".
 */
public class GraphView extends JPanel implements DiagramHost, ShapeOwner, Listener {
    /** What a mouse drag is doing (setDragState). */
    public static final int NORMAL_MODE = 0, MOVE_SELECTION_MODE = 1, SELECTION_BOX_MODE = 2, LAYER_MODE = 3, UNBUFFERED_MODE = 4;
    /** Layers (the realizers' mode): the background layer is painted first. */
    public static final byte FG_LAYER = 0, BG_LAYER = 1;
    /** Grid type: points at the crossings. */
    public static final int GRID_POINTS = 0;
    private DiagramGraph graph;
    private final CanvasRenderer canvas;
    private ComponentLayers.LayerRoot layer;
    private final JScrollBar hBar = new JScrollBar(JScrollBar.HORIZONTAL), vBar = new JScrollBar(JScrollBar.VERTICAL);
    private int hPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED, vPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
    private double zoom = 1.0, viewX, viewY;
    private Rectangle worldRect = new Rectangle(0, 0, 0, 0);
    private boolean fitContentOnResize, antialiased = true, secure;
    private boolean gridMode, gridVisible, gridCursorActive;
    private final ViewOptions viewOptions = new ViewOptions();
    private double gridResolution = 10, gridCursorX, gridCursorY;
    private int gridType, dragState;
    private Color gridColor = Color.lightGray;
    private double paintDetailThreshold = 0.3;
    private Rectangle2D selectionBox;
    private Cursor viewCursor = Cursor.getDefaultCursor();
    private LayerPainter renderer;
    private Painter backgroundPainter;
    private final ArrayList tools = new ArrayList(), overlays = new ArrayList(), backgroundOverlays = new ArrayList();
    private final ArrayList shapeListeners = new ArrayList();
    private ToolManager selection;
    private boolean adjusting;

    public GraphView() {
        this(new DiagramGraph(), null);
    }

    /** A view of the graph, with the mode attached unless it is null. */
    public GraphView(DiagramGraph graph, InputMode mode) {
        super(new BorderLayout());
        setBackground(Color.white);
        canvas = createRenderer();
        add(canvas, BorderLayout.CENTER);
        add(hBar, BorderLayout.SOUTH);
        add(vBar, BorderLayout.EAST);
        setGraph(graph);
        hBar.addAdjustmentListener(e -> scrolled());
        vBar.addAdjustmentListener(e -> scrolled());
        canvas.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                if (fitContentOnResize) update(); else updateScrollBars();
            }
        });
        selection = new ToolManager(this);
        adjustScrollBarVisibility();
        if (mode != null) attachTool(mode);
    }

    /** The canvas component of this view. */
    CanvasRenderer createRenderer() {
        return new CanvasRenderer(this);
    }

    // --- the graph and its views

    public DiagramGraph getGraph() {
        return graph;
    }

    public void setGraph(DiagramGraph graph) {
        DiagramGraph old = this.graph;
        if (old != null) old.removeLabelModel(this);
        this.graph = graph;
        graph.addLabelModel(this);
        for (int i = 0; i < shapeListeners.size(); i++) ((ShapeListener) shapeListeners.get(i)).onShapeChange(this);
        if (old != null) firePropertyChange("Graph2D", old, graph);
        refresh();
    }

    /** Paints the canvas again. */
    public void refresh() {
        canvas.repaint();
    }

    /** How the view paints. */
    public ViewOptions getViewOptions() {
        return viewOptions;
    }

    /** Paints the world rectangle (x, y, w, h) of the canvas again; all of it when updates are forced. */
    public void setBounds(double x, double y, double w, double h) {
        if (viewOptions.isUpdateForced()) {
            refresh();
            return;
        }
        canvas.repaint(toPixelX(x) - 1, toPixelY(y) - 1, (int) Math.ceil(w * zoom) + 2, (int) Math.ceil(h * zoom) + 2);
    }

    public Frame getFrame() {
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }

    /** The canvas. */
    public java.awt.Component getComponent() {
        return canvas;
    }

    /** The layer for Swing components floating on the canvas (made on first use). */
    public ComponentLayers.LayerRoot getLayer() {
        if (layer == null) {
            layer = new ComponentLayers.LayerRoot();
            layer.setBounds(0, 0, 1, 1);
            canvas.add(layer);
        }
        return layer;
    }

    /** This view is its own view. */
    public DiagramHost getPainter() {
        return this;
    }

    /** The listener hears of each change of the graph shown. */
    public void addListener(ShapeListener listener) {
        shapeListeners.add(listener);
    }

    public void removeListener(ShapeListener listener) {
        shapeListeners.remove(listener);
    }

    /** The mode manager of this view. */
    public ToolManager getSelection() {
        return selection;
    }

    public void setSelection(ToolManager selection) {
        this.selection = selection;
        selection.setContext(this);
    }

    // --- world, zoom and scrolling

    /** Zooms (up to 1) and scrolls so that the whole graph, with a margin of 10 pixels, fits the canvas. */
    public void update() {
        Rectangle r = graph.getBoundingRectangle();
        if (r.width < 0) return;
        fitRect(r);
        if (zoom > 1) setZoom(1);
    }

    /** Zooms and scrolls so that the rectangle fits the canvas with a 10 pixel margin. */
    public void fitRect(Rectangle r) {
        Dimension size = getCanvasSize();
        double z = Math.min((size.width - 20) / Math.max(1.0, r.getWidth()), (size.height - 20) / Math.max(1.0, r.getHeight()));
        double old = zoom;
        zoom = Math.max(0.01, z);
        setCenter(r.getCenterX(), r.getCenterY());
        firePropertyChange("Zoom", Double.valueOf(old), Double.valueOf(zoom));
    }

    /** The world rectangle becomes the graph's bounds with a margin of 20. */
    public void fitWorldRect() {
        Rectangle r = graph.getBoundingRectangle();
        if (r.width < 0) r = new Rectangle(0, 0, 0, 0);
        r.grow(20, 20);
        setWorldRect(r.x, r.y, r.width, r.height);
    }

    /** The world rectangle grows to hold the graph and the part of the world on the canvas. */
    public void updateWorldRect() {
        Rectangle r = graph.getBoundingRectangle();
        Rectangle visible = new Rectangle((int) viewX, (int) viewY, (int) (getCanvasSize().width / zoom), (int) (getCanvasSize().height / zoom));
        setWorldRect(r.width < 0 ? visible : r.union(visible));
    }

    public void setWorldRect(int x, int y, int w, int h) {
        setWorldRect(new Rectangle(x, y, w, h));
    }

    private void setWorldRect(Rectangle r) {
        worldRect = r;
        updateScrollBars();
    }

    public Rectangle getWorldRect() {
        return new Rectangle(worldRect);
    }

    public void setFitContentOnResize(boolean fit) {
        fitContentOnResize = fit;
    }

    public boolean getFitContentOnResize() {
        return fitContentOnResize;
    }

    public double getZoom() {
        return zoom;
    }

    /** Zooms around the centre of the canvas. */
    public void setZoom(double zoom) {
        Point2D c = getCenter();
        double old = this.zoom;
        this.zoom = zoom;
        setCenter(c.getX(), c.getY());
        firePropertyChange("Zoom", Double.valueOf(old), Double.valueOf(zoom));
    }

    /** How far a pasted copy is set off from its original: 10 pixels of this view, in world units. */
    public double getOffset() {
        return 10 / zoom;
    }

    public void zoomToArea(double x, double y, double w, double h) {
        fitRect(new Rectangle2D.Double(x, y, w, h).getBounds());
    }

    /** Scrolls so that the world point (x, y) is at the centre of the canvas. */
    public void setCenter(double x, double y) {
        Dimension size = getCanvasSize();
        setViewPoint(x - size.width / 2.0 / zoom, y - size.height / 2.0 / zoom);
    }

    public Point2D getCenter() {
        Dimension size = getCanvasSize();
        return new Point2D.Double(viewX + size.width / 2.0 / zoom, viewY + size.height / 2.0 / zoom);
    }

    /** Goes to the zoom and centre, in 10 steps when animated. */
    public void focusView(double newZoom, Point2D center, boolean animate) {
        if (!animate) {
            zoom = newZoom;
            setCenter(center.getX(), center.getY());
            return;
        }
        final Point2D from = getCenter();
        final double fromZoom = zoom;
        final int[] step = {0};
        javax.swing.Timer timer = new javax.swing.Timer(20, null);
        timer.addActionListener(e -> {
            double t = ++step[0] / 10.0;
            zoom = fromZoom + (newZoom - fromZoom) * t;
            setCenter(from.getX() + (center.getX() - from.getX()) * t, from.getY() + (center.getY() - from.getY()) * t);
            if (step[0] == 10) timer.stop();
        });
        timer.start();
    }

    /** The world point at the top-left corner of the canvas. */
    public void setViewPoint(double x, double y) {
        Point2D old = getViewPoint();
        viewX = x;
        viewY = y;
        firePropertyChange("ViewPoint", old, getViewPoint());
        updateScrollBars();
        refresh();
    }

    public Point2D getViewPoint() {
        return new Point2D.Double(viewX, viewY);
    }

    public int toPixelX(double x) {
        return (int) Math.round((x - viewX) * zoom);
    }

    public int toPixelY(double y) {
        return (int) Math.round((y - viewY) * zoom);
    }

    public double toWorldX(int x) {
        return viewX + x / zoom;
    }

    public double toWorldY(int y) {
        return viewY + y / zoom;
    }

    /** Scroll bar policies (ScrollPaneConstants) for the horizontal and the vertical bar. */
    public void setViewFlags(int horizontal, int vertical) {
        hPolicy = horizontal;
        vPolicy = vertical;
        adjustScrollBarVisibility();
    }

    public int getViewFlags() {
        return hPolicy;
    }

    public int getViewMask() {
        return vPolicy;
    }

    /** Shows or hides the scroll bars as their policies and the world rectangle ask; true when one changed. */
    public boolean adjustScrollBarVisibility() {
        Dimension size = getCanvasSize();
        boolean h = hPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS
                || hPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED && worldRect.width * zoom > size.width;
        boolean v = vPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
                || vPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED && worldRect.height * zoom > size.height;
        boolean changed = h != hBar.isVisible() || v != vBar.isVisible();
        hBar.setVisible(h);
        vBar.setVisible(v);
        if (changed) revalidate();
        return changed;
    }

    private void updateScrollBars() {
        adjusting = true;
        Dimension size = getCanvasSize();
        Rectangle visible = new Rectangle((int) viewX, (int) viewY, (int) Math.ceil(size.width / zoom), (int) Math.ceil(size.height / zoom));
        Rectangle all = worldRect.union(visible);
        hBar.setValues(visible.x, visible.width, all.x, all.x + all.width);
        vBar.setValues(visible.y, visible.height, all.y, all.y + all.height);
        adjusting = false;
        adjustScrollBarVisibility();
    }

    private void scrolled() {
        if (adjusting) return;
        viewX = hBar.getValue();
        viewY = vBar.getValue();
        refresh();
    }

    // --- grid

    /** In grid mode, points are snapped to the grid. */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public boolean getGridMode() {
        return gridMode;
    }

    public void setGridVisible(boolean visible) {
        gridVisible = visible;
        refresh();
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setGridResolution(double resolution) {
        gridResolution = resolution;
        refresh();
    }

    public double getGridResolution() {
        return gridResolution;
    }

    /** 0 (View2DConstants.GRID_POINTS): points at the crossings; any other type: lines. */
    public void setGridType(int type) {
        gridType = type;
        refresh();
    }

    public int getGridType() {
        return gridType;
    }

    public void setGridColor(Color color) {
        gridColor = color;
        refresh();
    }

    public Color getGridColor() {
        return gridColor;
    }

    /** Where the grid cursor (a small cross) is drawn while it is active. */
    public void setGridCursorPosition(double x, double y) {
        gridCursorX = x;
        gridCursorY = y;
        if (gridCursorActive) refresh();
    }

    public void gridCursorActive(boolean active) {
        gridCursorActive = active;
        refresh();
    }

    // --- canvas, painting

    public JComponent getCanvasComponent() {
        return canvas;
    }

    public Dimension getCanvasSize() {
        return canvas.getSize();
    }

    /** Size of the whole view, scroll bars included. */
    public Dimension getViewSize() {
        return getSize();
    }

    /** The canvas as it is now, painted into a new image. */
    public Image getImage() {
        Dimension size = getCanvasSize();
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        paintVisibleContent(g);
        g.dispose();
        return image;
    }

    /** Paints what the canvas shows (background, overlays, graph) into g, in canvas pixels. */
    public void paintVisibleContent(Graphics2D g) {
        Dimension size = getCanvasSize();
        if (g.getClip() == null) g.setClip(0, 0, size.width, size.height);
        g.setColor(getBackground() == null ? Color.white : getBackground());
        g.fillRect(0, 0, size.width, size.height);
        if (backgroundPainter != null) backgroundPainter.paint(g, 0, 0, size.width, size.height);
        if (antialiased) g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        AffineTransform old = g.getTransform();
        g.scale(zoom, zoom);
        g.translate(-viewX, -viewY);
        if (gridVisible) paintGrid(g);
        paintOverlays(g, backgroundOverlays);
        if (renderer == null) paintGraph(g);
        else if (zoom < paintDetailThreshold) renderer.paintAbove(g, graph);
        else renderer.paintBelow(g, graph);
        for (Walker w = graph.getGraphListenerCursor(); w.hasCurrent(); w.advance()) paintItem(g, (Paintable) w.currentValue());
        paintOverlays(g, overlays);
        if (selectionBox != null) {
            g.setColor(Color.gray);
            g.setStroke(new BasicStroke((float) (1 / zoom)));
            g.draw(selectionBox);
        }
        if (gridCursorActive) {
            g.setColor(Color.black);
            double d = 4 / zoom;
            g.draw(new java.awt.geom.Line2D.Double(gridCursorX - d, gridCursorY, gridCursorX + d, gridCursorY));
            g.draw(new java.awt.geom.Line2D.Double(gridCursorX, gridCursorY - d, gridCursorX, gridCursorY + d));
        }
        g.setTransform(old);
    }

    private void paintOverlays(Graphics2D g, ArrayList items) {
        for (int i = 0; i < items.size(); i++) paintItem(g, (Paintable) items.get(i));
    }

    /** In secure drawing mode each item paints on its own copy of the graphics. */
    private void paintItem(Graphics2D g, Paintable item) {
        if (!secure) {
            item.paint(g);
            return;
        }
        Graphics2D copy = (Graphics2D) g.create();
        item.paint(copy);
        copy.dispose();
    }

    private void paintGrid(Graphics2D g) {
        Rectangle clip = g.getClipBounds();
        if (clip == null || gridResolution * zoom < 2) return;
        g.setColor(gridColor);
        double x0 = Math.floor(clip.x / gridResolution) * gridResolution, y0 = Math.floor(clip.y / gridResolution) * gridResolution;
        for (double x = x0; x <= clip.getMaxX(); x += gridResolution) {
            if (gridType != 0) g.draw(new java.awt.geom.Line2D.Double(x, clip.y, x, clip.getMaxY()));
            else for (double y = y0; y <= clip.getMaxY(); y += gridResolution) g.fill(new Rectangle2D.Double(x, y, 1 / zoom, 1 / zoom));
        }
        if (gridType != 0) for (double y = y0; y <= clip.getMaxY(); y += gridResolution) g.draw(new java.awt.geom.Line2D.Double(clip.x, y, clip.getMaxX(), y));
    }

    public void setAntialiasedPainting(boolean antialiased) {
        this.antialiased = antialiased;
        refresh();
    }

    public boolean isAntialiasedPainting() {
        return antialiased;
    }

    public void setSecureDrawingMode(boolean secure) {
        this.secure = secure;
    }

    /** Below this zoom a renderer paints the quick way (paintAbove). */
    public void setPaintDetailThreshold(double threshold) {
        paintDetailThreshold = threshold;
    }

    public double getPaintDetailThreshold() {
        return paintDetailThreshold;
    }

    /**
     * Paints the background layer, then the foreground layer: in each, the group nodes of the graph's
     * controller first of all (each beneath its content), then edges, then the other nodes and their labels.
     */
    private void paintGraph(Graphics2D g) {
        app.diagram.editor.DiagramController groups = app.diagram.editor.DiagramController.forGraph(graph);
        for (byte layer : new byte[]{BG_LAYER, FG_LAYER}) {
            if (groups != null) groups.accept(null, node -> {
                if (groups.isLinked(node)) paintNode(g, graph.getRealizer(node), layer);
            });
            for (EdgeCursor2 ec = graph.edges(); ec.hasCurrent(); ec.advance()) {
                EdgeRealizer2 edge = graph.getRealizer(ec.current());
                if (edge.getMode() == layer) edge.paint(g);
            }
            for (Cursor2 nc = graph.nodes(); nc.hasCurrent(); nc.advance()) {
                if (groups == null || !groups.isLinked(nc.current())) paintNode(g, graph.getRealizer(nc.current()), layer);
            }
        }
    }

    private static void paintNode(Graphics2D g, Shape3 node, byte layer) {
        node.paintIfMode(g, layer);
        if (node.getMode() == layer) node.paintChildren(g);
    }

    /** The renderer set, null for the built-in painting. */
    public LayerPainter getRenderer() {
        return renderer;
    }

    public void setRenderer(LayerPainter renderer) {
        this.renderer = renderer;
        refresh();
    }

    public void setBackgroundPainter(Painter painter) {
        backgroundPainter = painter;
        refresh();
    }

    public Painter getBackgroundPainter() {
        return backgroundPainter;
    }

    public void addOverlay(Paintable item) {
        overlays.add(item);
        refresh();
    }

    public void removeOverlay(Paintable item) {
        overlays.remove(item);
        refresh();
    }

    public Collection getForegroundItems() {
        return new ArrayList(overlays);
    }

    public void addBackgroundOverlay(Paintable item) {
        backgroundOverlays.add(item);
        refresh();
    }

    public void removeBackgroundOverlay(Paintable item) {
        backgroundOverlays.remove(item);
        refresh();
    }

    public Collection getBackgroundItems() {
        return new ArrayList(backgroundOverlays);
    }

    /** The rectangle of a selection box being dragged (world coordinates), null for none. */
    public void setSelectionBoxBounds(Rectangle2D bounds) {
        selectionBox = bounds;
        refresh();
    }

    /** What a mouse drag is doing now (a Graph2DView drawing mode); kept for the modes to read. */
    public void setDragState(int state) {
        dragState = state;
    }

    public int getDragState() {
        return dragState;
    }

    /** Paints again on each animation frame. */
    public void onEvent(TimingEvent event) {
        refresh();
    }

    // --- modes, cursor, popups, label editing

    public void attachTool(InputMode mode) {
        if (mode != null && !tools.contains(mode)) {
            mode.install(this);
            tools.add(mode);
        }
    }

    public void detachTool(InputMode mode) {
        tools.remove(mode);
    }

    public Iterator getViewModes() {
        return new ArrayList(tools).iterator();
    }

    public void setViewCursor(Cursor cursor) {
        viewCursor = cursor;
        canvas.setCursor(cursor);
    }

    public Cursor getViewCursor() {
        return viewCursor;
    }

    public void showPopup(JPopupMenu popup, double x, double y) {
        popup.show(canvas, toPixelX(x), toPixelY(y));
    }

    /**
     * Edits the label's text in place at the world point (x, y): Enter (or leaving the field)
     * sets the text, Escape drops the edit. The listener hears the change as property "text".
     */
    public void openLabelEditor(final Panel label, double x, double y, final PropertyChangeListener listener, boolean singleLine) {
        final JTextComponent editor = singleLine ? new JTextField(label.getText()) : new JTextArea(label.getText());
        editor.setFont(label.getFont().deriveFont((float) (label.getFont().getSize2D() * zoom)));
        Dimension pref = editor.getPreferredSize();
        editor.setBounds(toPixelX(x), toPixelY(y), Math.max(pref.width + 20, 60), pref.height);
        canvas.add(editor);
        final boolean[] done = {false};
        Runnable commit = () -> {
            if (done[0]) return;
            done[0] = true;
            String old = label.getText();
            label.setText(editor.getText());
            canvas.remove(editor);
            refresh();
            if (listener != null) listener.propertyChange(new java.beans.PropertyChangeEvent(label, "text", old, label.getText()));
        };
        if (editor instanceof JTextField) ((JTextField) editor).addActionListener(e -> commit.run());
        editor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent e) {
                commit.run();
            }
        });
        editor.registerKeyboardAction(e -> {
            done[0] = true;
            canvas.remove(editor);
            refresh();
        }, javax.swing.KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_FOCUSED);
        editor.requestFocusInWindow();
    }

    /** The canvas: paints the view, and hands its mouse events to the active modes attached to the view. */
    static class CanvasRenderer extends JComponent implements MouseListener, MouseMotionListener {
        private final GraphView view;

        CanvasRenderer(GraphView view) {
            this.view = view;
            setLayout(null);
            setOpaque(true);
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            view.paintVisibleContent(g2);
            g2.dispose();
        }

        /** Paints again. */
        public void refresh() {
            repaint();
        }

        public int toViewX(double x) {
            return view.toPixelX(x);
        }

        public int toViewY(double y) {
            return view.toPixelY(y);
        }

        public double toWorldX(int x) {
            return view.toWorldX(x);
        }

        public double toWorldY(int y) {
            return view.toWorldY(y);
        }

        private void dispatch(MouseEvent e, int kind) {
            for (Object o : view.tools.toArray()) {
                InputMode m = (InputMode) o;
                if (!m.isActive()) continue;
                switch (kind) {
                    case 0: m.mouseClicked(e); break;
                    case 1: m.mousePressed(e); break;
                    case 2: m.mouseReleased(e); break;
                    case 3: m.mouseEntered(e); break;
                    case 4: m.mouseExited(e); break;
                    case 5: m.mouseDragged(e); break;
                    default: m.mouseMoved(e);
                }
            }
        }

        public void mouseClicked(MouseEvent e) { dispatch(e, 0); }

        public void mousePressed(MouseEvent e) { dispatch(e, 1); }

        public void mouseReleased(MouseEvent e) { dispatch(e, 2); }

        public void mouseEntered(MouseEvent e) { dispatch(e, 3); }

        public void mouseExited(MouseEvent e) { dispatch(e, 4); }

        public void mouseDragged(MouseEvent e) { dispatch(e, 5); }

        public void mouseMoved(MouseEvent e) { dispatch(e, 6); }
    }
}
