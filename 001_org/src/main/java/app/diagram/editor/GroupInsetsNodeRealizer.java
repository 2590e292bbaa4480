package app.diagram.editor;

import app.diagram.BaseElement;
import app.diagram.Connector;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.layout.Geometry;
import app.table.Node2;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import javax.swing.Icon;

/**
 * Group node shape with the border insets that keep its children off its edges (GML "...BorderInset" keys).
 * With auto bounds on, its bounds follow the nodes inside it (DiagramController), grown by the border
 * and auto-bounds insets and at least by the minimal insets. A state label shows the icon of the
 * group's state, closed (a folder) or open.
 */
public class GroupInsetsNodeRealizer extends BaseElement {
    private Insets insets = new Insets(0, 0, 0, 0);
    /** The group's bounds follow its content (the template of open groups), rather than a size of their own. */
    private boolean fitted;
    private Insets autoBoundsInsets = new Insets(0, 0, 0, 0);
    private boolean autoBoundsEnabled = true;
    private Insets minimalInsets = new Insets(0, 0, 0, 0);
    private Icon closedGroupIcon;
    private Icon openGroupIcon;
    private boolean innerGraphDisplayEnabled;
    private boolean groupDepthFillColorEnabled;
    private Connector stateLabel;

    public GroupInsetsNodeRealizer() {
    }

    public GroupInsetsNodeRealizer(Shape3 src) {
        super(src);
        if (src instanceof GroupInsetsNodeRealizer) {
            GroupInsetsNodeRealizer group = (GroupInsetsNodeRealizer) src;
            insets = (Insets) group.insets.clone();
            fitted = group.fitted;
            autoBoundsInsets = (Insets) group.autoBoundsInsets.clone();
            autoBoundsEnabled = group.autoBoundsEnabled;
            minimalInsets = (Insets) group.minimalInsets.clone();
            closedGroupIcon = group.closedGroupIcon;
            openGroupIcon = group.openGroupIcon;
            innerGraphDisplayEnabled = group.innerGraphDisplayEnabled;
            groupDepthFillColorEnabled = group.groupDepthFillColorEnabled;
        }
    }

    public Shape3 createCopy(Shape3 src) {
        return new GroupInsetsNodeRealizer(src);
    }

    public Insets getInsets() {
        return insets;
    }

    public void setFitted(boolean fitted) {
        this.fitted = fitted;
    }

    public boolean isFitted() {
        return fitted;
    }

    public void setBorderInsets(Insets insets) {
        this.insets = insets;
    }

    public Insets getAutoBoundsInsets() {
        return autoBoundsInsets;
    }

    public void setAutoBoundsInsets(Insets insets) {
        autoBoundsInsets = insets;
    }

    public boolean isAutoBoundsEnabled() {
        return autoBoundsEnabled;
    }

    public void setAutoBoundsEnabled(boolean enabled) {
        autoBoundsEnabled = enabled;
    }

    public Insets getMinimalInsets() {
        return minimalInsets;
    }

    public void setMinimalInsets(Insets insets) {
        minimalInsets = insets;
    }

    /** The bounds the group's content needs: the nodes inside it, grown as the insets say; its own bounds while it holds none. */
    public Rectangle2D getMinimalAutoBounds() {
        Node2 group = getDiagram();
        DiagramController controller = group == null ? null : DiagramController.forGraph((DiagramGraph) group.getGraph());
        // Without nodes inside, nodeBounds gives a width of -1.
        Rectangle2D box = controller == null ? null : Geometry.nodeBounds((DiagramGraph) group.getGraph(), controller.neighbors(group));
        if (box == null || box.getWidth() < 0) return getBoundsRect();
        int top = Math.max(insets.top + autoBoundsInsets.top, minimalInsets.top);
        int left = Math.max(insets.left + autoBoundsInsets.left, minimalInsets.left);
        int bottom = Math.max(insets.bottom + autoBoundsInsets.bottom, minimalInsets.bottom);
        int right = Math.max(insets.right + autoBoundsInsets.right, minimalInsets.right);
        return new Rectangle2D.Double(box.getX() - left, box.getY() - top, box.getWidth() + left + right, box.getHeight() + top + bottom);
    }

    /** With auto bounds on, the group takes the bounds its content needs. */
    public void updateAutoSizeBounds() {
        if (autoBoundsEnabled) setBoundsRect(getMinimalAutoBounds());
    }

    public void setClosedGroupIcon(Icon icon) {
        closedGroupIcon = icon;
    }

    public void setOpenGroupIcon(Icon icon) {
        openGroupIcon = icon;
    }

    public boolean isInnerGraphDisplayEnabled() {
        return innerGraphDisplayEnabled;
    }

    public void setInnerGraphDisplayEnabled(boolean enabled) {
        innerGraphDisplayEnabled = enabled;
    }

    public boolean isGroupDepthFillColorEnabled() {
        return groupDepthFillColorEnabled;
    }

    public void setGroupDepthFillColorEnabled(boolean enabled) {
        groupDepthFillColorEnabled = enabled;
    }

    /** With depth colouring on, a group nested in others is filled darker, a step for each group around it. */
    public Color getFillColor() {
        Color color = super.getFillColor();
        Node2 group = getDiagram();
        DiagramController controller = group == null || color == null ? null : DiagramController.forGraph((DiagramGraph) group.getGraph());
        for (Node2 parent = controller == null || !groupDepthFillColorEnabled ? null : controller.nextLinked(group); parent != null; parent = controller.nextLinked(parent)) {
            color = color.darker();
        }
        return color;
    }

    public Connector getStateLabel() {
        return stateLabel;
    }

    /** The label that shows the icon of the group's state; it becomes a label of this node. */
    public void setStateLabel(Connector label) {
        if (stateLabel != null) removeHandle(stateLabel);
        stateLabel = label;
        if (label != null) addHandle(label);
    }

    /** Paints the labels, the state label with the icon of the state the group is in. */
    public void paintText(Graphics2D g) {
        if (stateLabel != null) stateLabel.setIcon(fitted ? closedGroupIcon : openGroupIcon);
        paintChildren(g);
    }
}
