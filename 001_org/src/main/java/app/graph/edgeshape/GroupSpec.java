/*
 * Holds five layout values fixed at construction: two anchors, a source edge side, a flip flag and
 * a weight. It derives horizontal and vertical tests from them. OrthogonalLayouter.layout fetches
 * source and target group data from the graph under the two string keys. The derived tests read
 * the static GroupingLayouter.cancelled flag on each call, so their answers change with it.
 */
package app.graph.edgeshape;

public class GroupSpec {
    public static final Object SOURCE_GROUP_KEY;
    public static final Object TARGET_GROUP_KEY;
    public static final boolean DEFAULT_FLIP = true;
    public static final boolean NO_FLIP = false;
    public static final short ANCHOR_START = 0;
    public static final short ANCHOR_MIDDLE = 1;
    public static final short EDGE_SIDE_ONE = 1;
    public static final short EDGE_SIDE_TWO = 2;
    public static final short SIDE_ONE = 1;
    public static final short SIDE_TWO = 2;
    public static final short SIDE_NONE = 0;
    public static final short SIDE_HORIZONTAL = 1;
    private short sourceAnchor;
    private short targetAnchor;
    private short sourceEdgeSide;
    private short weight;
    private boolean flipped;
    public static int totalGroups;

    static {
        SOURCE_GROUP_KEY = "yext.layout.orthogonal.mixed.Group.SOURCE_GROUP_KEY";
        TARGET_GROUP_KEY = "yext.layout.orthogonal.mixed.Group.TARGET_GROUP_KEY";
    }

    /**
     * Argument order differs from the field order: flipped comes before weight.
     */
    public GroupSpec(final short sourceAnchor, final short targetAnchor, final short sourceEdgeSide, final boolean flipped, final short weight) {
        this.sourceAnchor = sourceAnchor;
        this.targetAnchor = targetAnchor;
        this.sourceEdgeSide = sourceEdgeSide;
        this.flipped = flipped;
        this.weight = weight;
    }

    public short getSourceAnchor() {
        return this.sourceAnchor;
    }

    public short getTargetAnchor() {
        return this.targetAnchor;
    }

    public short getSourceEdgeSide() {
        return this.sourceEdgeSide;
    }

    public boolean getFlipped() {
        return this.flipped;
    }

    public short getWeight() {
        return this.weight;
    }

    /**
     * True for every targetAnchor except 2. With GroupingLayouter.cancelled set, the raw value's
     * low bit decides instead.
     */
    public boolean isTargetHorizontal() {
        short sourceEdgeSide = this.targetAnchor;
        if (!GroupingLayouter.cancelled) {
            sourceEdgeSide = (short)((sourceEdgeSide != 2) ? 1 : 0);
        }
        return (sourceEdgeSide & 0x1) != 0x0;
    }

    /**
     * True only when sourceAnchor is 1 (ANCHOR_MIDDLE); with GroupingLayouter.cancelled set the
     * raw low bit decides, so 3 then counts too.
     */
    public boolean isSourceHorizontal() {
        short sourceEdgeSide = this.sourceAnchor;
        if (!GroupingLayouter.cancelled) {
            sourceEdgeSide = (short)((this.sourceAnchor == 1) ? 1 : 0);
        }
        return (sourceEdgeSide & 0x1) != 0x0;
    }

    /**
     * True only when sourceEdgeSide is 2; with GroupingLayouter.cancelled set the raw low bit
     * decides, so 2 then gives false and 1 gives true.
     */
    public boolean isSourceVertical() {
        short sourceEdgeSide = this.sourceEdgeSide;
        if (!GroupingLayouter.cancelled) {
            sourceEdgeSide = (short)((this.sourceEdgeSide == 2) ? 1 : 0);
        }
        return (sourceEdgeSide & 0x1) != 0x0;
    }
}
