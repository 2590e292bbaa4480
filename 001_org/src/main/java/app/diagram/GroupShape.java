package app.diagram;

import app.export.ClassNameCodec;
import app.export.VersionException;
import app.table.Node2;
import app.table.NodeList3;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of child shapes and forwards its properties to the selected
 * child, falling back to the inherited behaviour when none is selected.
 */
public class GroupShape extends BaseElement {
    private List children = new ArrayList();
    private Shape3 selected;
    public static boolean guardFlag;
    
    public GroupShape() {
        super();
        children = new ArrayList();
        selected = null;
    }
    
    public GroupShape(Shape3 source) {
        super(source);
        children = new ArrayList();
        GroupShape other = null;
        if ((Shape3.guardFlag) || (source instanceof GroupShape)) {
            other = (GroupShape) source;
        } else {
            return;
        }
        
        for (int i = 0; i < other.childCount(); i++) {
            Shape3 child = other.getChild(i);
            Shape3 copy = child.copy();
            children.add(copy);
            if (!Shape3.guardFlag && (child == other.getSelected())) {
                setSelected(copy);
            }
            if (Shape3.guardFlag)
            {
                //break out of loop
                break;
            }
        }
    }
    
    private void copyChildrenFrom(GroupShape other) {
        for (int i = 0; i < other.childCount(); i++) {
            Shape3 child = other.getChild(i);
            Shape3 copy = child.copy();
            children.add(copy);
            if (!Shape3.guardFlag && (child == other.getSelected())) {
                setSelected(copy);
            }
            if (Shape3.guardFlag)
            {
                //break out of loop
                break;
            }
        }
    }
    
    public Shape3 wrap(Shape3 child) {
        GroupShape group = new GroupShape(child);
        return group;
    }
    
    public void addChild(Shape3 shape) {
        children.add(shape);
    }
    
    public void removeChild(Shape3 shape) {
        children.remove(shape);
    }
    
    public int childCount() {
        return children.size();
    }
    
    public Shape3 getChild(int i) {
        return (Shape3) children.get(i);
    }
    
    public void setChild(int i, Shape3 shape) {
        children.set(i, shape);
    }
    
    public Shape3 getSelected() {
        return selected;
    }
    
    public void setSelected(Shape3 shape) {
        if ((Shape3.guardFlag) || (shape != null) && (shape != this)) {
            selected = shape;
        } else {
            selected = null;
            if (Shape3.guardFlag) {
                selected = shape;
            }
        }
        applyContext(getDiagram());
    }
    
    void applyContext(Node2 finder) {
        super.applyContext(finder);
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.applyContext(finder);
        }
    }
    
    public void setForeground(Color color) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setForeground(color);
        } else {
            super.setForeground(color);
            if (Shape3.guardFlag) {
                selected.setForeground(color);
            }
        }
    }
    
    public Color getForeground() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getForeground();
        } else {
            return super.getForeground();
        }
    }
    
    public void setBackground(Color color) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setBackground(color);
        } else {
            super.setBackground(color);
            if (Shape3.guardFlag) {
                selected.setBackground(color);
            }
        }
    }
    
    public Color getBackground() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getBackground();
        } else {
            return super.getBackground();
        }
    }
    
    public void setBorderColor(Color color) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setBorderColor(color);
        } else {
            super.setBorderColor(color);
            if (Shape3.guardFlag) {
                selected.setBorderColor(color);
            }
        }
    }
    
    public Color getBorderColor() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getBorderColor();
        } else {
            return super.getBorderColor();
        }
    }
    
    public void setStyle(LineStyle ls) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setStyle(ls);
        } else {
            super.setStyle(ls);
            if (Shape3.guardFlag) {
                selected.setStyle(ls);
            }
        }
    }
    
    public LineStyle getStyle() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getStyle();
        } else {
            return super.getStyle();
        }
    }
    
    public void setVisible2(boolean visible) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setVisible2(visible);
        } else {
            super.setVisible2(visible);
            if (Shape3.guardFlag) {
                selected.setVisible2(visible);
            }
        }
    }
    
    public boolean isVisible2() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.isVisible2();
        } else {
            return super.isVisible2();
        }
    }
    
    public void setAlpha(byte alpha) {
        if (!Shape3.guardFlag && (selected instanceof BaseElement)) {
            ((BaseElement) selected).setAlpha(alpha);
        } else {
            super.setAlpha(alpha);
        }
    }
    
    public byte getAlpha() {
        if (Shape3.guardFlag) {
            return (byte) (selected instanceof BaseElement ? 1 : 0);
        }
        return (byte) ((selected instanceof BaseElement) ? ((BaseElement) selected).getAlpha() : super.getAlpha());
    }
    
    public void setName(String name) {
        selected.setName(name);
    }
    
    public String getName2() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getName2();
        } else {
            return super.getName2();
        }
    }
    
    public Connector getAnchor() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getAnchor();
        } else {
            return super.getAnchor();
        }
    }
    
    public void setAnchor(Connector anchor) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setAnchor(anchor);
        } else {
            super.setAnchor(anchor);
            if (Shape3.guardFlag) {
                selected.setAnchor(anchor);
            }
        }
    }
    
    public void addPoint(Connector point) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.addPoint(point);
        } else {
            super.addPoint(point);
            if (Shape3.guardFlag) {
                selected.addPoint(point);
            }
        }
    }
    
    public void removePoint(Connector point) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.removePoint(point);
        } else {
            super.removePoint(point);
            if (Shape3.guardFlag) {
                selected.removePoint(point);
            }
        }
    }
    
    public Connector getLastPoint() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getLastPoint();
        } else {
            return super.getLastPoint();
        }
    }
    
    public Connector getPoint(int i) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getPoint(i);
        } else {
            return super.getPoint(i);
        }
    }
    
    public int getPointCount() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getPointCount();
        } else {
            return super.getPointCount();
        }
    }
    
    public double getScaleX() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getScaleX();
        } else {
            return super.getScaleX();
        }
    }
    
    public double getScaleY() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getScaleY();
        } else {
            return super.getScaleY();
        }
    }
    
    public void setPosition(double cx, double cy) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setPosition(cx, cy);
        } else {
            super.setPosition(cx, cy);
            if (Shape3.guardFlag) {
                selected.setPosition(cx, cy);
            }
        }
    }
    
    public void setWidth(double width) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setWidth(width);
        } else {
            super.setWidth(width);
            if (Shape3.guardFlag) {
                selected.setWidth(width);
            }
        }
    }
    
    public void setHeight(double height) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setHeight(height);
        } else {
            super.setHeight(height);
            if (Shape3.guardFlag) {
                selected.setHeight(height);
            }
        }
    }
    
    public double getWidth() {
        return selected.getWidth();
    }
    
    public double getHeight() {
        return selected.getHeight();
    }
    
    public void setSize(double width, double height) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setSize(width, height);
        } else {
            super.setSize(width, height);
            if (Shape3.guardFlag) {
                selected.setSize(width, height);
            }
        }
    }
    
    public void setX(double x) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setX(x);
        } else {
            super.setX(x);
            if (Shape3.guardFlag) {
                selected.setX(x);
            }
        }
    }
    
    public void setY(double y) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setY(y);
        } else {
            super.setY(y);
            if (Shape3.guardFlag) {
                selected.setY(y);
            }
        }
    }
    
    public void setCenter(double x, double y) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setCenter(x, y);
        } else {
            super.setCenter(x, y);
            if (Shape3.guardFlag) {
                selected.setCenter(x, y);
            }
        }
    }
    
    public double getX() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getX();
        } else {
            return super.getX();
        }
    }
    
    public double getY() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getY();
        } else {
            return super.getY();
        }
    }
    
    public void setRect(double x, double y, double width, double height) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setRect(x, y, width, height);
        } else {
            super.setRect(x, y, width, height);
            if (Shape3.guardFlag) {
                selected.setRect(x, y, width, height);
            }
        }
    }
    
    public void setBounds(Rectangle2D rect) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setBounds(rect);
        } else {
            super.setBounds(rect);
            if (Shape3.guardFlag) {
                selected.setBounds(rect);
            }
        }
    }
    
    public void moveBy(double dx, double dy) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.moveBy(dx, dy);
        } else {
            super.moveBy(dx, dy);
            if (Shape3.guardFlag) {
                selected.moveBy(dx, dy);
            }
        }
    }
    
    public void setCenterX(double x) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setCenterX(x);
        } else {
            super.setCenterX(x);
            if (Shape3.guardFlag) {
                selected.setCenterX(x);
            }
        }
    }
    
    public void setCenterY(double y) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setCenterY(y);
        } else {
            super.setCenterY(y);
            if (Shape3.guardFlag) {
                selected.setCenterY(y);
            }
        }
    }
    
    public void setHighlighted(boolean highlighted) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setHighlighted(highlighted);
        } else {
            super.setHighlighted(highlighted);
            if (Shape3.guardFlag) {
                selected.setHighlighted(highlighted);
            }
        }
    }
    
    public boolean isHighlighted() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.isHighlighted();
        } else {
            return super.isHighlighted();
        }
    }
    
    public void setLayer(byte layer) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setLayer(layer);
        } else {
            super.setLayer(layer);
            if (Shape3.guardFlag) {
                selected.setLayer(layer);
            }
        }
    }
    
    public byte getLayer() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getLayer();
        } else {
            return super.getLayer();
        }
    }
    
    public void setLayer(byte layer, boolean flag) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setLayer(layer, flag);
        } else {
            super.setLayer(layer, flag);
            if (Shape3.guardFlag) {
                selected.setLayer(layer, flag);
            }
        }
    }
    
    public void setTransparent(boolean transparent) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setTransparent(transparent);
        } else {
            super.setTransparent(transparent);
            if (Shape3.guardFlag) {
                selected.setTransparent(transparent);
            }
        }
    }
    
    public boolean isTransparent() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.isTransparent();
        } else {
            return super.isTransparent();
        }
    }
    
    public Rectangle2D.Double getBoundingBox() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getBoundingBox();
        } else {
            return super.getBoundingBox();
        }
    }
    
    public byte hitTest(double x, double y) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.hitTest(x, y);
        } else {
            return super.hitTest(x, y);
        }
    }
    
    public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.findIntersection(x1, y1, x2, y2, result);
        } else {
            return super.findIntersection(x1, y1, x2, y2, result);
        }
    }
    
    public boolean findBoundaryIntersection(double x1, double y1, double x2, double y2, Point2D result) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.findBoundaryIntersection(x1, y1, x2, y2, result);
        } else {
            return super.findBoundaryIntersection(x1, y1, x2, y2, result);
        }
    }
    
    public void unionBounds(Rectangle2D rect, byte mode) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.unionBounds(rect, mode);
        } else {
            super.unionBounds(rect, mode);
            if (Shape3.guardFlag) {
                selected.unionBounds(rect, mode);
            }
        }
    }
    
    public void setFrame(Rectangle2D rect) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setFrame(rect);
        } else {
            super.setFrame(rect);
            if (Shape3.guardFlag) {
                selected.setFrame(rect);
            }
        }
    }
    
    public boolean intersects(double x, double y, double width, double height) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.intersects(x, y, width, height);
        } else {
            return super.intersects(x, y, width, height);
        }
    }
    
    public boolean contains(double x, double y) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.contains(x, y);
        } else {
            return super.contains(x, y);
        }
    }
    
    public boolean encloses(double x, double y, double width, double height) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.encloses(x, y, width, height);
        } else {
            return super.encloses(x, y, width, height);
        }
    }
    
    public NodeList3 getHandle(double margin) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getHandle(margin);
        } else {
            return super.getHandle(margin);
        }
    }
    
    protected void draw(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.draw(graphics);
        } else {
            super.draw(graphics);
            if (Shape3.guardFlag) {
                selected.draw(graphics);
            }
        }
    }
    
    public void drawOutline(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.drawOutline(graphics);
        } else {
            super.drawOutline(graphics);
            if (Shape3.guardFlag) {
                selected.drawOutline(graphics);
            }
        }
    }
    
    public void drawWithAlpha(Graphics2D graphics, byte alpha) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.drawWithAlpha(graphics, alpha);
        } else {
            super.drawWithAlpha(graphics, alpha);
            if (Shape3.guardFlag) {
                selected.drawWithAlpha(graphics, alpha);
            }
        }
    }
    
    public void drawOutlineWithAlpha(Graphics2D graphics, byte alpha) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.drawOutlineWithAlpha(graphics, alpha);
        } else {
            super.drawOutlineWithAlpha(graphics, alpha);
            if (Shape3.guardFlag) {
                selected.drawOutlineWithAlpha(graphics, alpha);
            }
        }
    }
    
    public void drawHandles(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.drawHandles(graphics);
        } else {
            super.drawHandles(graphics);
            if (Shape3.guardFlag) {
                selected.drawHandles(graphics);
            }
        }
    }
    
    public void drawLabel(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.drawLabel(graphics);
        } else {
            super.drawLabel(graphics);
            if (Shape3.guardFlag) {
                selected.drawLabel(graphics);
            }
        }
    }
    
    public void drawOverlay(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.drawOverlay(graphics);
        } else {
            super.drawOverlay(graphics);
            if (Shape3.guardFlag) {
                selected.drawOverlay(graphics);
            }
        }
    }
    
    public void refresh() {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.refresh();
        } else {
            super.refresh();
            if (Shape3.guardFlag) {
                selected.refresh();
            }
        }
    }
    
    public void writeTo(ObjectOutputStream out) throws IOException {
        out.writeByte(0); // format version
        super.writeTo(out);
        
        out.writeInt(children.size());
        int selectedIndex = 0;
        for (int i = 0; i < children.size(); i++) {
            Shape3 child = (Shape3) children.get(i);
            out.writeObject(ClassNameCodec.encode(child.getClass().getName()));
            child.writeTo(out);
            if (Shape3.guardFlag)
            {
                return;
            }
            if ((Shape3.guardFlag) || (child == selected)) {
                selectedIndex = i;
            }
        }
        
        out.writeInt(selectedIndex);
    }
    
    public void readFrom(ObjectInputStream in) throws IOException, ClassNotFoundException {        
        byte version = in.readByte();
        int n = version;
        if (!Shape3.guardFlag) {
            if (version != 0) {
                throw new VersionException((byte) 0, version);
            }
            super.readFrom(in);
            n = in.readInt();
        }
        
        for (int i = 0; i < n; i++) {
            Shape3 shape = null;
            try {
                String className = ClassNameCodec.decode((String) in.readObject());
                Class clazz = Class.forName(className, false, GroupShape.class.getClassLoader());
                if (!Shape3.class.isAssignableFrom(clazz)) {
                    throw new InvalidClassException(className, "not a shape type");
                }
                shape = (Shape3) clazz.newInstance();
                shape.applyContext(getDiagram());
                shape.readFrom(in);
                shape.applyContext(null); // release the context
            } catch (InstantiationException e) {
                throw new IOException(e.getMessage());
            } catch (IllegalAccessException e) {
                throw new IOException(e.getMessage());
            }
            addChild(shape);
            if (Shape3.guardFlag)
            {
                return;
            }
        }
        
        int selectedIndex = in.readInt();
        setSelected(getChild(selectedIndex));
    }
}
