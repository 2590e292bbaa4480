package app.layout;

import app.geometry.Box;
import app.geometry.Point2;
import app.geometry.Size;
import app.table.LinkedObjectList;

/**
 * Interface for factories that create positions of labels.
 */
public interface LabelFactory
{
    /**
     * This is the edge-label counterpart of LabelPlacementStrategy. Every method also receives the
     * edge geometry and the bounds of both end nodes.
     */
    public Object getDefaultPosition();
    
    /**
     * Returns the label location for one position key, given the edge and both end node bounds.
     */
    public Point2 computeLabelPosition(Size labelSize,
                                   EdgeLayout edge,
                                   NodeBounds fromBox,
                                   NodeBounds toBox,
                                   Object position);

    /**
     * Gets the position alternatives that this edge decoration manager
     * recognizes and returns the layouts of such positions.
     */
    public LinkedObjectList createLabelLayouts(LabelItem labelItem,
                                       EdgeLayout edge,
                                       NodeBounds fromBox,
                                       NodeBounds toBox);

    /**
     * Determines the position of the specified label.
     */
    public Object layoutLabel(Box labelBox,
                                        EdgeLayout edge,
                                        NodeBounds fromBox,
                                        NodeBounds toBox);
}
