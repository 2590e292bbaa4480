package app.layout;

/**
 * Interface for providers of labels.
 */
public interface LabelItem extends LabelProvider, PositionFlags
{
    /** Label factory associated with this label. */
    public LabelFactory getFactory();

    /** Returns the flags of this label. */
    public byte getFlags();
}
