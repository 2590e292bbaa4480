package app.layout;

/**
 * Interface for label providers that can provide a strategy for the positioning
 * of labels for instances of this interface.
 *
 */
public interface LabelHost extends Selectable
{
    /** Returns the strategy for placing labels on this instance. */
    public LabelPlacementStrategy getPlacementStrategy();
}
