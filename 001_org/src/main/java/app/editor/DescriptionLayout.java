package app.editor;

/**
 * Where an options table shows the description of the selected row, if at all.
 */
final class DescriptionLayout {
    static final DescriptionLayout NONE = new DescriptionLayout("none");
    static final DescriptionLayout TOP = new DescriptionLayout("top");
    static final DescriptionLayout BOTTOM = new DescriptionLayout("bottom");
    static final DescriptionLayout LEFT = new DescriptionLayout("left");
    static final DescriptionLayout RIGHT = new DescriptionLayout("right");
    static final DescriptionLayout DEFAULT = BOTTOM;

    private final String name;

    private DescriptionLayout(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
