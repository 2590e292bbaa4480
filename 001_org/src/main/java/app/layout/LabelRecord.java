package app.layout;

import app.geometry.Point2;
import app.geometry.Size;

/**
 * Adds no state or behaviour of its own; both constructors pass every argument unchanged to
 * LabelCandidate, and the four-argument form leaves isEdgeLabel to that constructor.
 */
public class LabelRecord extends LabelCandidate{
    public static int count = 0;

    
    /**
     * Creates a new <code>LabelRecord</code> with given <code>position</code>,
     * <code>size</code>, <code>text</code>, and <code>owner</code>.
     *
     * @param position the position of this label
     * @param size the size of this label
     * @param text the text of this label
     * @param owner the owner of this label
     */
    public LabelRecord(final Point2 position, final Size size, 
            final Object text, final LabelHost owner) {
        super(position, size, text, owner);
    }
    
    /**
     * Creates a new <code>LabelRecord</code> with given <code>position</code>,
     * <code>size</code>, <code>text</code>, <code>owner</code> and
     * <code>isEdgeLabel</code>.
     *
     * @param position the position of this label
     * @param size the size of this label
     * @param text the text of this label
     * @param owner the owner of this label
     * @param isEdgeLabel whether the owner of the new label is an edge.
     */
    public LabelRecord(final Point2 position, final Size size, 
            final Object text, final LabelHost owner, final boolean isEdgeLabel) {
        super(position, size, text, owner, isEdgeLabel);
    }
}
