package app.diagram;

import app.export.VersionException;
import app.geometry.Point2;
import app.layout.EdgeLayout;
import app.table.Edge2;
import app.table.ListCell;
import app.table.LinkedObjectList;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Drawing of an edge: its points between the two ports, the path built through them (rebuilt when
 * invalidated), colour, line style, arrow heads and annotations. Subclasses build the path.
 */
public abstract class EdgeRealizer2 implements EdgeLayout {
    protected LinkedObjectList points = new LinkedObjectList();
    protected Rectangle2D.Float bounds;
    protected GeneralPath outline = new GeneralPath();
    private boolean dirty = true;
    private final Point2D.Double pathStart = new Point2D.Double(), pathEnd = new Point2D.Double();
    private Port startPort = new Port(), endPort = new Port();
    private Color fillColor = Color.black;
    private LineStyle lineStyle = LineStyle.DEFAULT;
    private ArrowType sourceArrow = ArrowType.NONE, targetArrow = ArrowType.NONE;
    private ArrayList annotations = new ArrayList();
    private boolean selected, visible = true;
    private byte mode;
    private Edge2 edge;

    public EdgeRealizer2() {
        startPort.setOwner(this);
        endPort.setOwner(this);
    }

    /** Copies the look, the ports, the points and the annotations of another realizer. */
    public EdgeRealizer2(EdgeRealizer2 other) {
        this();
        fillColor = other.fillColor;
        lineStyle = other.lineStyle;
        sourceArrow = other.sourceArrow;
        targetArrow = other.targetArrow;
        visible = other.visible;
        setStartPort(other.startPort.copy());
        setEndPort(other.endPort.copy());
        for (ListCell c = other.points.firstCell(); c != null; c = c.getLeft()) {
            NodePoint p = (NodePoint) c.getValue();
            createPoint(p.getX(), p.getY());
        }
        for (int i = 0; i < other.getAnnotationCount(); i++) addAnnotation((Annotation) other.getAnnotation(i).clone());
    }

    public abstract EdgeRealizer2 duplicate(EdgeRealizer2 other);

    public EdgeRealizer2 copy() {
        return duplicate(this);
    }

    /** Builds the path into outline and sets the points where it starts and ends. */
    protected abstract byte classifyEdge(Point2D start, Point2D end);

    public Edge2 getDiagram() {
        return edge;
    }

    void attachTo(Edge2 edge) {
        this.edge = edge;
        invalidate();
    }

    DiagramGraph getGraph() {
        return edge == null ? null : (DiagramGraph) edge.getGraph();
    }

    public Shape3 getStartShape() {
        return getGraph().getRealizer(edge.source());
    }

    public Shape3 getEndShape() {
        return getGraph().getRealizer(edge.target());
    }

    public Port getStartPort() {
        return startPort;
    }

    public Port getEndPort() {
        return endPort;
    }

    public void setStartPort(Port port) {
        startPort = port;
        port.setOwner(this);
        invalidate();
    }

    public void setEndPort(Port port) {
        endPort = port;
        port.setOwner(this);
        invalidate();
    }

    /** Absolute position of the start port. */
    public Point2D getStartPoint() {
        Shape3 s = getStartShape();
        return new Point2D.Double(startPort.computeX(s), startPort.computeY(s));
    }

    /** Absolute position of the end port. */
    public Point2D getEndPoint() {
        Shape3 s = getEndShape();
        return new Point2D.Double(endPort.computeX(s), endPort.computeY(s));
    }

    /** Marks the path to be built again before its next use. */
    public void invalidate() {
        dirty = true;
    }

    /** True while the path must be built again. */
    public boolean hasShape() {
        return dirty;
    }

    /** Builds the path again and takes its bounds. */
    public void normalize() {
        dirty = false;
        outline.reset();
        if (edge == null) return;
        classifyEdge(pathStart, pathEnd);
        bounds = expandBounds(bounds);
    }

    public GeneralPath getPath() {
        if (dirty) normalize();
        return outline;
    }

    /** Hook for subclasses: a point has been moved from (oldX, oldY). */
    protected void onNodeMoved(NodePoint point, double oldX, double oldY) {
    }

    public NodePoint createPoint(double x, double y) {
        NodePoint p = new NodePoint(this, x, y);
        points.add(p);
        invalidate();
        return p;
    }

    /** A new bend at (x, y), put before the given bend (where 1) or after it (where 0). */
    public NodePoint insertBend(double x, double y, NodePoint reference, int where) {
        NodePoint p = new NodePoint(this, x, y);
        if (where == 1) points.insertBefore(p, points.findCell(reference));
        else points.insertAfter(p, points.findCell(reference));
        invalidate();
        return p;
    }

    public NodePoint removePoint(NodePoint p) {
        points.remove(p);
        invalidate();
        return p;
    }

    public int pointCount() {
        return points.size();
    }

    /** A cursor over the points. */
    public PortHolder getLabelCursor() {
        LabelList list = new LabelList();
        for (ListCell c = points.firstCell(); c != null; c = c.getLeft()) list.add(c.getValue());
        return list.cursor();
    }

    /** 1 when the point lies near the line from start to end, 0 otherwise. */
    public int segmentIndexAt(double x, double y) {
        Point2D s = getStartPoint(), t = getEndPoint();
        return java.awt.geom.Line2D.ptSegDistSq(s.getX(), s.getY(), t.getX(), t.getY(), x, y) < 25.0 ? 1 : 0;
    }

    /** Bounds of the path and the ports, into r (a new rectangle when r is null). */
    Rectangle2D.Float expandBounds(Rectangle2D.Float r) {
        Rectangle2D b = outline.getBounds2D();
        if (r == null) r = new Rectangle2D.Float();
        r.setRect(b);
        startPort.addToBounds(r, getStartShape());
        endPort.addToBounds(r, getEndShape());
        return r;
    }

    /** Adds the bounds of this edge to r; an empty r (negative width) is replaced. */
    public void expandBounds(Rectangle2D r) {
        if (dirty) normalize();
        if (bounds == null) return;
        if (r.getWidth() < 0) r.setRect(bounds);
        else r.add(bounds);
    }

    /** True when the point lies within 3 units of the path. */
    public boolean containsPoint(double x, double y) {
        return getPath().intersects(x - 3, y - 3, 6, 6);
    }

    public boolean intersects(Rectangle2D r, boolean withAnnotations) {
        return getPath().intersects(r);
    }

    public void paint(Graphics2D g) {
        if (!visible || edge == null) return;
        GeneralPath path = getPath();
        g.setColor(fillColor);
        g.setStroke(lineStyle);
        g.draw(path);
        g.setStroke(new BasicStroke());
        paintArrow(g, targetArrow, pathEnd, getLastBend(pathStart, true));
        paintArrow(g, sourceArrow, pathStart, getLastBend(pathEnd, false));
        for (int i = 0; i < getAnnotationCount(); i++) getAnnotation(i).paint(g);
        if (selected) {
            for (ListCell c = points.firstCell(); c != null; c = c.getLeft()) ((NodePoint) c.getValue()).paint(g);
        }
    }

    private Point2D getLastBend(Point2D fallback, boolean last) {
        if (points.isEmpty()) return fallback;
        NodePoint p = (NodePoint) (last ? points.last() : points.first());
        return new Point2D.Double(p.getX(), p.getY());
    }

    private static void paintArrow(Graphics2D g, ArrowType arrow, Point2D tip, Point2D from) {
        if (arrow == null || arrow == ArrowType.NONE) return;
        AffineTransform at = AffineTransform.getTranslateInstance(tip.getX(), tip.getY());
        at.rotate(Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX()));
        arrow.paint(g, at);
    }

    public void addAnnotation(Annotation a) {
        annotations.add(a);
        a.attach(this);
    }

    public void removeAnnotation(Annotation a) {
        annotations.remove(a);
    }

    public int getAnnotationCount() {
        return annotations.size();
    }

    public Annotation getAnnotation(int i) {
        return (Annotation) annotations.get(i);
    }

    /** Text of the first annotation; setText makes one when there is none. */
    public void setText(String text) {
        if (annotations.isEmpty()) addAnnotation(new Annotation());
        getAnnotation(0).setText(text);
    }

    public String getText() {
        return annotations.isEmpty() ? "" : getAnnotation(0).getText();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return mode;
    }

    /** The colour of the line and its arrows (the GML edge's fill). */
    public void setFillColor(Color c) {
        fillColor = c;
    }

    public Color getFillColor() {
        return fillColor;
    }

    /** Reversed path rendering, read and written by the GML edge handlers. */
    private boolean reversedPath;
    public boolean isReversed() { return reversedPath; }
    public void setReversedPath(boolean reversed) { reversedPath = reversed; }

    public void setLineStyle(LineStyle s) {
        lineStyle = s;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setTargetArrow(ArrowType a) {
        targetArrow = a;
    }

    public ArrowType getTargetArrow() {
        return targetArrow;
    }

    public ArrowType getSourceArrow() {
        return sourceArrow;
    }

    /** The line width, damped for wide lines: 1 + (width - 1) / 8. */
    public double getLineScale() {
        return 1 + (lineStyle.getLineWidth() - 1) / 8.0;
    }

    public void setSourceArrow(ArrowType a) {
        sourceArrow = a;
    }

    // EdgeLayout: the points are the bends, source and target points are the port offsets.

    public int bendCount() {
        return points.size();
    }

    /** The i-th bend itself. */
    public NodePoint getPoint(int i) {
        return (NodePoint) points.get(i);
    }

    public Point2 getBend(int i) {
        NodePoint p = (NodePoint) points.get(i);
        return new Point2(p.getX(), p.getY());
    }

    public void setBend(int i, double x, double y) {
        ((NodePoint) points.get(i)).setPosition(x, y);
    }

    public void addBend(double x, double y) {
        createPoint(x, y);
    }

    public void clearBends() {
        points.clear();
        invalidate();
    }

    public Point2 getSourcePoint() {
        return new Point2(startPort.getX(), startPort.getY());
    }

    public Point2 getTargetPoint() {
        return new Point2(endPort.getX(), endPort.getY());
    }

    public void setSourcePoint(Point2 p) {
        startPort.setPosition(p.x, p.y);
    }

    public void setTargetPoint(Point2 p) {
        endPort.setPosition(p.x, p.y);
    }

    /** Version byte 0, the colour, the ports, the points, the arrows and the annotations. */
    public void saveState(ObjectOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeObject(fillColor);
        LineStyle.write(out, lineStyle);
        startPort.writeData(out);
        endPort.writeData(out);
        out.writeInt(points.size());
        for (ListCell c = points.firstCell(); c != null; c = c.getLeft()) {
            NodePoint p = (NodePoint) c.getValue();
            out.writeDouble(p.getX());
            out.writeDouble(p.getY());
        }
        out.writeUTF(sourceArrow.getName());
        out.writeUTF(targetArrow.getName());
        out.writeInt(annotations.size());
        for (int i = 0; i < annotations.size(); i++) getAnnotation(i).writeState(out);
    }

    public void loadState(ObjectInputStream in) throws IOException, ClassNotFoundException {
        if (in.readByte() != 0) throw new VersionException();
        fillColor = (Color) in.readObject();
        lineStyle = LineStyle.read(in);
        startPort.readData(in);
        endPort.readData(in);
        points.clear();
        for (int n = in.readInt(); n > 0; n--) createPoint(in.readDouble(), in.readDouble());
        sourceArrow = ArrowType.fromName(in.readUTF());
        targetArrow = ArrowType.fromName(in.readUTF());
        annotations.clear();
        for (int n = in.readInt(); n > 0; n--) {
            Annotation a = new Annotation();
            addAnnotation(a);
            a.readState(in);
        }
    }
}
