package app.layout;

import app.geometry.Box;
import app.geometry.Point2;
import app.geometry.Size;
import app.table.LinkedObjectList;

/**
 * Interface for strategies that place labels for their providers by
 * providing position information.
 */
public interface LabelPlacementStrategy
{
    /**
     * This is the position key used when no candidate applies. LabelPlacement returns it from
     * layoutLabel when no flag yields a layout. Keys come back unchanged as the position argument
     * of computeLabelPosition.
     */
    public Object getDefaultPosition();

    /**
     * Computes the location of a label of the given size at the given
     * position relative to the owner.
     */
    public Point2 computeLabelPosition(Size labelSize,
                                   NodeBounds owner,
                                   Object position);

    /**
     * Gets the position alternatives that this label manager recognizes and
     * returns the layouts of such positions.
     */
    public LinkedObjectList createLabelLayouts(LabelHost labelHost,
                                       NodeBounds labelOwner);

    /**
     * Determines the position of the specified label.
     */
    public Object layoutLabel(Box label,
                                        NodeBounds owner);
}
