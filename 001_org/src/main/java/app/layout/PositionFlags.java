package app.layout;

/**
 * Bit flags describing the position of a label.
 */
public interface PositionFlags {
    byte POS_NONE = 0;
    byte POS_LEFT = 1;
    byte POS_RIGHT = 1 << 1;
    byte POS_TOP = 1 << 2;
    /**
     * SIDE_MASK is 7, covering bits 0 to 2; POS_BOTTOM belongs to CENTER_MASK.
     */
    byte SIDE_MASK = POS_LEFT | POS_RIGHT | POS_TOP;
    byte POS_BOTTOM = 1 << 3;
    byte CENTER_X = 1 << 4;
    byte CENTER_Y = 1 << 5;
    /**
     * CENTER_MASK is 56, covering bits 3 to 5; bits 6 and 7 belong to neither mask.
     */
    byte CENTER_MASK = POS_BOTTOM | CENTER_X | CENTER_Y;
}
