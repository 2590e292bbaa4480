package app.layout;

/**
 * Interface for providers of labels.
 */
public interface LabelItem extends Selectable, PositionFlags
{
    /** Label factory associated with this label. */
    public LabelFactory getFactory();

    /** Returns the flags of this label. */
    public byte getFlags();
}
