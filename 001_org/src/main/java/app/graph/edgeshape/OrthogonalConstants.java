/*
 * Shared short codes for sides, positions, styles, modes and routes; OrthogonalLayouter implements
 * this interface and so inherits these names.
 */
package app.graph.edgeshape;

public interface OrthogonalConstants {
    /**
     * Side codes 1 to 4 name sides in order, while 0 is the automatic choice.
     */
    public static final short SIDE_AUTO = 0;
    public static final short SIDE_FIRST = 1;
    public static final short SIDE_SECOND = 2;
    public static final short SIDE_THIRD = 3;
    public static final short SIDE_FOURTH = 4;
    public static final short POSITION_START = 0;
    public static final short POSITION_CENTER = 1;
    public static final short STYLE_DEFAULT = 0;
    public static final short STYLE_FIRST = 1;
    public static final short STYLE_SECOND = 2;
    public static final short MODE_DEFAULT = 0;
    public static final short MODE_FIRST = 1;
    public static final short ROUTE_DEFAULT = 0;
    public static final short ROUTE_FIRST = 1;
    public static final short ROUTE_SECOND = 2;
    public static final short ROUTE_THIRD = 3;
}
