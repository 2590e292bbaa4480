/*
 * Groups child shapes under one element and makes most of its property, geometry, hit-test and
 * paint methods act on whichever child is selected, using the inherited BaseElement behaviour only
 * while no child is selected. Children are kept in insertion order in a list, and the copy
 * constructor duplicates each child with copy() and re-selects the copy matching the source's
 * selection. setSelected(Shape3) changes the selection and re-attaches the group and its selection
 * to the current diagram through attachTo. writeState and readState handle the base state first,
 * then each child as an encoded class name followed by its own state, then the selected index, so
 * both must keep that order. Throughout, Shape3.guardFlag makes each forwarding method use the
 * selected child without a null test and cuts the copy and serialisation loops short after one
 * child.
 */
package app.diagram;

import app.export.ClassNameCodec;
import app.export.VersionException;
import app.table.Node2;
import app.table.LinkedObjectList;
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
    /**
     * Child shapes in insertion order. Positions in this list are what getChild and setChild
     * address and what writeState records as the selected index; entries are cast to Shape3 when
     * read back.
     */
    private List children = new ArrayList();
    /**
     * The child that receives forwarded calls; null means the group answers with its own inherited
     * state. Without Shape3.guardFlag, setSelected(Shape3) never stores the group itself here.
     */
    private Shape3 selected;
    public static boolean guardFlag;
    
    /**
     * Starts empty with no selection, so every forwarding method uses the inherited behaviour
     * until a child is selected.
     */
    public GroupShape() {
        super();
        children = new ArrayList();
        selected = null;
    }
    
    /**
     * Takes the base properties from source through the superclass constructor, then, when source
     * is a group, deep-copies its children into this one.
     */
    public GroupShape(Shape3 source) {
        super(source);
        children = new ArrayList();
        GroupShape other = null;
        // A source that is not a group yields a group with no children and no selection. With
        // Shape3.guardFlag set the source is cast to a group without the type test.
        if ((Shape3.guardFlag) || (source instanceof GroupShape)) {
            other = (GroupShape) source;
        } else {
            return;
        }
        
        for (int i = 0; i < other.childCount(); i++) {
            Shape3 child = other.getChild(i);
            Shape3 copy = child.copy();
            children.add(copy);
            // Selection is matched by identity against the source's selected child, so the new
            // group selects the copy at the same position rather than the shared original; source
            // children [a, b] with b selected give copies [a', b'] with b' selected.
            if (!Shape3.guardFlag && (child == other.getSelected())) {
                setSelected(copy);
            }
            // With Shape3.guardFlag set the loop ends after the first child, so only one copy is
            // added and no selection is carried over.
            if (Shape3.guardFlag)
            {
                //break out of loop
                break;
            }
        }
    }
    
    /**
     * Runs the same copying loop as the copy constructor, but appends the copies after any
     * children already present instead of starting from an empty list.
     */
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
    
    /**
     * Returns a new group built by the copy constructor, so child itself is not added to it; a
     * group argument has its children copied, any other shape only contributes what the superclass
     * constructor takes from it.
     */
    public Shape3 wrap(Shape3 child) {
        GroupShape group = new GroupShape(child);
        return group;
    }
    
    /**
     * No check for null or duplicates; a shape added twice fills two slots, and removeChild
     * removes only its first occurrence.
     */
    public void addChild(Shape3 shape) {
        children.add(shape);
    }
    
    public void removeChild(Shape3 shape) {
        children.remove(shape);
    }
    
    public int childCount() {
        return children.size();
    }
    
    /**
     * The index must lie in 0..childCount()-1; the list throws IndexOutOfBoundsException
     * otherwise.
     */
    public Shape3 getChild(int i) {
        return (Shape3) children.get(i);
    }
    
    /**
     * The selection is held by reference, so replacing the slot of the selected child leaves
     * selected pointing at the shape that was there before.
     */
    public void setChild(int i, Shape3 shape) {
        children.set(i, shape);
    }
    
    public Shape3 getSelected() {
        return selected;
    }
    
    /**
     * The shape is not required to be one of the children; any shape can be made the forwarding
     * target.
     */
    public void setSelected(Shape3 shape) {
        // Null and the group itself both clear the selection, which keeps the forwarding methods
        // from calling themselves through selected and recursing without end.
        if ((Shape3.guardFlag) || (shape != null) && (shape != this)) {
            selected = shape;
        } else {
            selected = null;
            if (Shape3.guardFlag) {
                selected = shape;
            }
        }
        // Re-attaching after every change passes the group's diagram to the new selection as well,
        // so a freshly selected child works in the same context as the group.
        attachTo(getDiagram());
    }
    
    /**
     * Hands the context to the superclass and then to the selected child only; unselected children
     * are not attached here.
     */
    void attachTo(Node2 finder) {
        super.attachTo(finder);
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.attachTo(finder);
        }
    }
    
    /**
     * Setters of this form change the selected child only and leave the group's own value as it
     * was; without a selection they set the group's inherited value.
     */
    public void setFillColor(Color color) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setFillColor(color);
        } else {
            super.setFillColor(color);
            if (Shape3.guardFlag) {
                selected.setFillColor(color);
            }
        }
    }
    
    /**
     * Getters mirror their setter, so a value set on the group while nothing was selected is
     * hidden once a child is selected and reappears when the selection is cleared.
     */
    public Color getFillColor() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getFillColor();
        } else {
            return super.getFillColor();
        }
    }
    
    public void setLineColor(Color color) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setLineColor(color);
        } else {
            super.setLineColor(color);
            if (Shape3.guardFlag) {
                selected.setLineColor(color);
            }
        }
    }
    
    public Color getLineColor() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getLineColor();
        } else {
            return super.getLineColor();
        }
    }
    
    public void setOutlineColor(Color color) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setOutlineColor(color);
        } else {
            super.setOutlineColor(color);
            if (Shape3.guardFlag) {
                selected.setOutlineColor(color);
            }
        }
    }
    
    public Color getOutlineColor() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getOutlineColor();
        } else {
            return super.getOutlineColor();
        }
    }
    
    public void setConnectorStyle(LineStyle ls) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setConnectorStyle(ls);
        } else {
            super.setConnectorStyle(ls);
            if (Shape3.guardFlag) {
                selected.setConnectorStyle(ls);
            }
        }
    }
    
    public LineStyle getConnectorStyle() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getConnectorStyle();
        } else {
            return super.getConnectorStyle();
        }
    }
    
    /**
     * Visibility follows the same rule: with a selection, the group's own visibility flag is
     * neither changed nor reported.
     */
    public void setVisible(boolean visible) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setVisible(visible);
        } else {
            super.setVisible(visible);
            if (Shape3.guardFlag) {
                selected.setVisible(visible);
            }
        }
    }
    
    public boolean isVisible() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.isVisible();
        } else {
            return super.isVisible();
        }
    }
    
    /**
     * Unlike the other setters, forwards only when Shape3.guardFlag is clear and the selection is
     * a BaseElement (instanceof is false for null); any other selection, or none, changes the
     * group's own type.
     */
    public void setType(byte alpha) {
        if (!Shape3.guardFlag && (selected instanceof BaseElement)) {
            ((BaseElement) selected).setType(alpha);
        } else {
            super.setType(alpha);
        }
    }
    
    /**
     * With Shape3.guardFlag set this reports 1 when the selection is a BaseElement and 0
     * otherwise, rather than any stored type.
     */
    public byte getShapeType() {
        if (Shape3.guardFlag) {
            return (byte) (selected instanceof BaseElement ? 1 : 0);
        }
        // Otherwise mirrors setType: a BaseElement selection reports its own type, anything else
        // reports the group's.
        return (selected instanceof BaseElement) ? ((BaseElement) selected).getShapeType() : super.getShapeType();
    }
    
    /**
     * Text forwards like the other setters but has no Shape3.guardFlag follow-up in the fallback
     * branch.
     */
    public void setText(String name) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setText(name);
        } else {
            super.setText(name);
        }
    }
    
    public String getText() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getText();
        } else {
            return super.getText();
        }
    }
    
    public Connector getPrimaryHandle() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getPrimaryHandle();
        } else {
            return super.getPrimaryHandle();
        }
    }
    
    public void setHandle(Connector anchor) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setHandle(anchor);
        } else {
            super.setHandle(anchor);
            if (Shape3.guardFlag) {
                selected.setHandle(anchor);
            }
        }
    }
    
    public void addHandle(Connector point) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.addHandle(point);
        } else {
            super.addHandle(point);
            if (Shape3.guardFlag) {
                selected.addHandle(point);
            }
        }
    }
    
    public void removeHandle(Connector point) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.removeHandle(point);
        } else {
            super.removeHandle(point);
            if (Shape3.guardFlag) {
                selected.removeHandle(point);
            }
        }
    }
    
    public Connector createHandle() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.createHandle();
        } else {
            return super.createHandle();
        }
    }
    
    /**
     * The index is interpreted by the selected child, so valid values run 0..getHandleCount()-1 of
     * that child, not of the group.
     */
    public Connector getHandle(int i) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getHandle(i);
        } else {
            return super.getHandle(i);
        }
    }
    
    public int getHandleCount() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getHandleCount();
        } else {
            return super.getHandleCount();
        }
    }
    
    public double getCenterX() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getCenterX();
        } else {
            return super.getCenterX();
        }
    }
    
    public double getCenterY() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getCenterY();
        } else {
            return super.getCenterY();
        }
    }
    
    /**
     * Moves only the selected child; the other children and the group's inherited position are
     * left unchanged.
     */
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
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getWidth();
        } else {
            return super.getWidth();
        }
    }
    
    public double getHeight() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getHeight();
        } else {
            return super.getHeight();
        }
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
    
    /**
     * Bounds set here apply to the selected child alone; the group's own bounds change only while
     * nothing is selected.
     */
    public void setBounds(double x, double y, double width, double height) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setBounds(x, y, width, height);
        } else {
            super.setBounds(x, y, width, height);
            if (Shape3.guardFlag) {
                selected.setBounds(x, y, width, height);
            }
        }
    }
    
    public void setBoundsRect(Rectangle2D rect) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setBoundsRect(rect);
        } else {
            super.setBoundsRect(rect);
            if (Shape3.guardFlag) {
                selected.setBoundsRect(rect);
            }
        }
    }
    
    /**
     * Shifts just the selection; unselected children do not move with it.
     */
    public void translate(double dx, double dy) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.translate(dx, dy);
        } else {
            super.translate(dx, dy);
            if (Shape3.guardFlag) {
                selected.translate(dx, dy);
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
    
    /**
     * This boolean overload forwards a highlight state and does not change which child is
     * selected, which is the job of setSelected(Shape3).
     */
    public void setSelected(boolean highlighted) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setSelected(highlighted);
        } else {
            super.setSelected(highlighted);
            if (Shape3.guardFlag) {
                selected.setSelected(highlighted);
            }
        }
    }
    
    /**
     * Reports the selected child's highlight state, not whether the group has a selection;
     * getSelected() != null answers that.
     */
    public boolean isSelected() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.isSelected();
        } else {
            return super.isSelected();
        }
    }
    
    public void setMode(byte layer) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setMode(layer);
        } else {
            super.setMode(layer);
            if (Shape3.guardFlag) {
                selected.setMode(layer);
            }
        }
    }
    
    public byte getMode() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getMode();
        } else {
            return super.getMode();
        }
    }
    
    /**
     * The deep variant still reaches only the selected child, not every child in the list.
     */
    public void setModeDeep(byte layer, boolean flag) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setModeDeep(layer, flag);
        } else {
            super.setModeDeep(layer, flag);
            if (Shape3.guardFlag) {
                selected.setModeDeep(layer, flag);
            }
        }
    }
    
    public void setLocked(boolean transparent) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.setLocked(transparent);
        } else {
            super.setLocked(transparent);
            if (Shape3.guardFlag) {
                selected.setLocked(transparent);
            }
        }
    }
    
    public boolean isLocked() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.isLocked();
        } else {
            return super.isLocked();
        }
    }
    
    /**
     * Bounds come from the selected child alone, not from the union of all children.
     */
    public Rectangle2D.Double getBoundsRect() {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getBoundsRect();
        } else {
            return super.getBoundsRect();
        }
    }
    
    /**
     * Hit testing likewise considers only the selection, so a point over an unselected child is
     * not reported by the group.
     */
    public byte hitZone(double x, double y) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.hitZone(x, y);
        } else {
            return super.hitZone(x, y);
        }
    }
    
    /**
     * The result point is passed unchanged to whichever implementation handles the call.
     */
    public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.findIntersection(x1, y1, x2, y2, result);
        } else {
            return super.findIntersection(x1, y1, x2, y2, result);
        }
    }
    
    public boolean findSegmentIntersection(double x1, double y1, double x2, double y2, Point2D result) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.findSegmentIntersection(x1, y1, x2, y2, result);
        } else {
            return super.findSegmentIntersection(x1, y1, x2, y2, result);
        }
    }
    
    /**
     * Both bounds-expanding methods grow rect by the selected child only; unselected children
     * contribute nothing.
     */
    public void expandBoundsIfMode(Rectangle2D rect, byte mode) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.expandBoundsIfMode(rect, mode);
        } else {
            super.expandBoundsIfMode(rect, mode);
            if (Shape3.guardFlag) {
                selected.expandBoundsIfMode(rect, mode);
            }
        }
    }
    
    public void expandBounds(Rectangle2D rect) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.expandBounds(rect);
        } else {
            super.expandBounds(rect);
            if (Shape3.guardFlag) {
                selected.expandBounds(rect);
            }
        }
    }
    
    public boolean intersectsRect(double x, double y, double width, double height) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.intersectsRect(x, y, width, height);
        } else {
            return super.intersectsRect(x, y, width, height);
        }
    }
    
    public boolean containsPoint(double x, double y) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.containsPoint(x, y);
        } else {
            return super.containsPoint(x, y);
        }
    }
    
    public boolean crossesRect(double x, double y, double width, double height) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.crossesRect(x, y, width, height);
        } else {
            return super.crossesRect(x, y, width, height);
        }
    }
    
    /**
     * The margin goes straight to the selected child, so the points describe that child's border
     * rather than the group's.
     */
    public LinkedObjectList getBorderPoints(double margin) {
        if ((Shape3.guardFlag) || (selected != null)) {
            return selected.getBorderPoints(margin);
        } else {
            return super.getBorderPoints(margin);
        }
    }
    
    /**
     * Painting draws only the selected child; no method here iterates the list, so the other
     * children are not painted by the group, and without a selection it paints as a plain element.
     */
    protected void paintShape(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.paintShape(graphics);
        } else {
            super.paintShape(graphics);
            if (Shape3.guardFlag) {
                selected.paintShape(graphics);
            }
        }
    }
    
    public void paintBody(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.paintBody(graphics);
        } else {
            super.paintBody(graphics);
            if (Shape3.guardFlag) {
                selected.paintBody(graphics);
            }
        }
    }
    
    public void paintIfMode(Graphics2D graphics, byte alpha) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.paintIfMode(graphics, alpha);
        } else {
            super.paintIfMode(graphics, alpha);
            if (Shape3.guardFlag) {
                selected.paintIfMode(graphics, alpha);
            }
        }
    }
    
    public void paintBodyIfMode(Graphics2D graphics, byte alpha) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.paintBodyIfMode(graphics, alpha);
        } else {
            super.paintBodyIfMode(graphics, alpha);
            if (Shape3.guardFlag) {
                selected.paintBodyIfMode(graphics, alpha);
            }
        }
    }
    
    public void paintHandles(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.paintHandles(graphics);
        } else {
            super.paintHandles(graphics);
            if (Shape3.guardFlag) {
                selected.paintHandles(graphics);
            }
        }
    }
    
    public void paintChildren(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.paintChildren(graphics);
        } else {
            super.paintChildren(graphics);
            if (Shape3.guardFlag) {
                selected.paintChildren(graphics);
            }
        }
    }
    
    public void paintPreserved(Graphics2D graphics) {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.paintPreserved(graphics);
        } else {
            super.paintPreserved(graphics);
            if (Shape3.guardFlag) {
                selected.paintPreserved(graphics);
            }
        }
    }
    
    /**
     * Refreshes only the selection, like the paint methods.
     */
    public void refreshFigure() {
        if ((Shape3.guardFlag) || (selected != null)) {
            selected.refreshFigure();
        } else {
            super.refreshFigure();
            if (Shape3.guardFlag) {
                selected.refreshFigure();
            }
        }
    }
    
    /**
     * Writes version, base state, child count, then per child an encoded class name and that
     * child's own state, then the selected index; readState consumes exactly this sequence, so a
     * change here needs the same change there.
     */
    public void writeState(ObjectOutputStream out) throws IOException {
        // readState rejects any other value with a VersionException.
        out.writeByte(0); // format version
        super.writeState(out);
        
        // The count precedes the children so the reader knows how many entries follow.
        out.writeInt(children.size());
        // Stays 0 when nothing is selected, so after a round trip a group with children selects
        // its first child; with zero children the reader finds 0 < 0 false and selects nothing.
        int selectedIndex = 0;
        for (int i = 0; i < children.size(); i++) {
            Shape3 child = (Shape3) children.get(i);
            // Storing the runtime class name lets readState recreate the exact subclass; the name
            // goes through ClassNameCodec.encode and must be reversed with its decode.
            out.writeObject(ClassNameCodec.encode(child.getClass().getName()));
            // Each child writes its own nested format, so a child group recurses through this
            // method.
            child.writeState(out);
            // With Shape3.guardFlag set, writing stops after the first child and no selected index
            // is written.
            if (Shape3.guardFlag)
            {
                return;
            }
            // Identity comparison; if the selected shape occurs twice in the list, the later index
            // is recorded.
            if ((Shape3.guardFlag) || (child == selected)) {
                selectedIndex = i;
            }
        }
        
        out.writeInt(selectedIndex);
    }
    
    /**
     * Reads the layout produced by writeState, appends the decoded children to any already
     * present, then restores the selection by index.
     */
    public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {        
        byte version = in.readByte();
        int n = version;
        // With Shape3.guardFlag set, neither the base state nor the count is read, and the version
        // byte itself serves as the number of children.
        if (!Shape3.guardFlag) {
            // Only version 0 is accepted; the exception carries the expected and the actual value.
            if (version != 0) {
                throw new VersionException((byte) 0, version);
            }
            super.readState(in);
            // A zero or negative count skips the loop, leaving only the selected index to read.
            n = in.readInt();
        }
        
        for (int i = 0; i < n; i++) {
            Shape3 shape = null;
            try {
                // The stored object is cast to String; any other object type makes the cast throw
                // ClassCastException.
                String className = ClassNameCodec.decode((String) in.readObject());
                // Passing false loads the class without running its static initialisers, so the
                // type test below runs before any static code of the named class.
                Class clazz = Class.forName(className, false, GroupShape.class.getClassLoader());
                // Only Shape3 and its subtypes may be instantiated; any other name ends the read
                // with an InvalidClassException.
                if (!Shape3.class.isAssignableFrom(clazz)) {
                    throw new InvalidClassException(className, "not a shape type");
                }
                // Needs an accessible no-argument constructor; an abstract class or an
                // inaccessible constructor shows up as the exceptions caught below.
                shape = (Shape3) clazz.newInstance();
                // The child gets the group's diagram while it reads, so its readState can use that
                // context, and is detached again right after.
                shape.attachTo(getDiagram());
                shape.readState(in);
                shape.attachTo(null); // release the context
            } catch (InstantiationException e) {
                throw new IOException(e.getMessage());
            } catch (IllegalAccessException e) {
                throw new IOException(e.getMessage());
            }
            // addChild appends, so children read here follow any that were added before readState
            // was called.
            addChild(shape);
            // With Shape3.guardFlag set, reading stops after the first child and no selection is
            // restored.
            if (Shape3.guardFlag)
            {
                return;
            }
        }
        
        // An index equal to or above the count gives no selection; a negative value reaches the
        // list lookup and throws IndexOutOfBoundsException.
        int selectedIndex = in.readInt();
        // Going through setSelected also re-attaches the group and the chosen child to the
        // diagram.
        setSelected(selectedIndex < childCount() ? getChild(selectedIndex) : null);
    }
}
