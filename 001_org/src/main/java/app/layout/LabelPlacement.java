package app.layout;

import app.geometry.Box;
import app.geometry.Point2;
import app.geometry.Size;
import app.table.LinkedObjectList;

/**
 * A strategy for the positioning of labels. This strategy can be initialized
 * using position flags that are relative to the node.
 */
public class LabelPlacement implements LabelPlacementStrategy
{
    /**
     * Each position is a single bit, so flags can be OR-ed into the mask given to the constructor.
     * The placement each flag yields is set only by computeLabelPoint.
     */
    public static final int SOUTH_INSIDE = 0x01;
    public static final int NORTH_INSIDE = 0x02;
    public static final int WEST_INSIDE  = 0x04;
    public static final int EAST_INSIDE  = 0x08;

    public static final int SOUTH_WEST_INSIDE = 0x10;
    public static final int NORTH_WEST_INSIDE = 0x20;
    public static final int SOUTH_OUTSIDE = 0x40;
    public static final int WEST_OUTSIDE = 0x80;
    public static final int CENTER = 0x100;

    public static final int NORTH_OUTSIDE = 0x200;
    public static final int NORTH_WEST_OUTSIDE = 0x400;

    public static final int EAST_CENTER = 0x800;
    public static final int SOUTH_EAST_INSIDE = 0x1000;
    public static final int NORTH_EAST_INSIDE = 0x2000;
    public static final int EAST_OUTSIDE      = 0x4000;
    public static final int SOUTH_EAST_OUTSIDE = 0x8000;

    public static final int ALL_SIDES = 0x10000;

    /**
     * HORIZONTAL_MASK is SOUTH_INSIDE | NORTH_WEST_INSIDE (0x01 | 0x20), the two placements
     * centered horizontally above or below the bounds. DEFAULT_MASK holds every flag from CENTER
     * (0x100) through ALL_SIDES (0x10000).
     */
    public static final int HORIZONTAL_MASK = 0x21;
    public static final int DEFAULT_MASK = 0x1FF00;

    /**
     * CORNER_MASK is 0x01|0x08|0x10|0x20 and SIDE_MASK is 0x02|0x04|0x40|0x80. Together, as
     * ALL_POSITIONS (0xFF), they are the eight low flags and share no bit with DEFAULT_MASK.
     */
    public static final int CORNER_MASK = 0x39;
    public static final int SIDE_MASK   = 0xC6;

    public static final int ALL_POSITIONS = CORNER_MASK|SIDE_MASK;

    /**
     * The order here fixes the order of candidates built by createLabelLayouts. These Integer
     * objects are the position keys stored in each layout. A flag offered as a candidate needs
     * both an entry here and a case in computeLabelPoint.
     */
    static final Integer [] POSITION_FLAGS = {
        new Integer(SOUTH_INSIDE),
        new Integer(NORTH_INSIDE),
        new Integer(WEST_INSIDE),
        new Integer(EAST_INSIDE),

        new Integer(SOUTH_WEST_INSIDE),
        new Integer(NORTH_WEST_INSIDE),
        new Integer(SOUTH_OUTSIDE),
        new Integer(WEST_OUTSIDE),
        new Integer(CENTER),
        new Integer(NORTH_OUTSIDE),
        new Integer(NORTH_WEST_OUTSIDE),
        new Integer(EAST_CENTER),

        new Integer(SOUTH_EAST_INSIDE),
        new Integer(NORTH_EAST_INSIDE),
        new Integer(EAST_OUTSIDE),
        new Integer(SOUTH_EAST_OUTSIDE),
        new Integer(ALL_SIDES),

    };

    /**
     * These are Integer instances separate from those in POSITION_FLAGS, so compare keys with
     * equals, not ==.
     */
    private static final Object centerKey = new Integer(CENTER);
    private static final Object westKey = new Integer(WEST_INSIDE);
    private static final Object southKey = new Integer(SOUTH_INSIDE);
    private static final Object eastKey  = new Integer(EAST_INSIDE);

    private double offset;

    private int positionFlags = DEFAULT_MASK;

    public static int state;

    /**
     * Create a label placement strategy using {@link #DEFAULT_MASK}.
     */
    public LabelPlacement()
    {
        // The default offset is 4 units from the bounds.
        this(DEFAULT_MASK, 4);
    }

    public LabelPlacement(int positionFlags)
    {
        this(positionFlags, 4);
    }

    /**
     * Create a label placement strategy.
     *
     * @param positionFlags A combination of the various position identifiers
     *            e.g. {@link #SOUTH_INSIDE} and {@link #CENTER} etc or a
     *            single flag e.g. {@link #ALL_SIDES}.
     */
    public LabelPlacement(int positionFlags, double offset)
    {
        this.offset = offset;
        this.positionFlags = positionFlags;
    }

    /**
     * Sets the offset for the label positioning to the object bounds.
     */
    public void setOffset(double offset)
    {
        this.offset = offset;
    }

    /**
     * Attempts to return one of the following keys:
     * {@link #centerKey}, {@link #westKey} {@link #southKey} or {@link #eastKey}
     */
    public Object getDefaultPosition()
    {
        // The priority is CENTER, WEST_INSIDE, SOUTH_INSIDE, EAST_INSIDE. If none of these is set,
        // centerKey is still returned. DEFAULT_MASK contains CENTER, so it yields centerKey.
        if((positionFlags&CENTER)!=0)
            return centerKey;
        else if((positionFlags&WEST_INSIDE)!=0)
            return westKey;
        else if((positionFlags&SOUTH_INSIDE)!=0)
            return southKey;
        else if((positionFlags&EAST_INSIDE)!=0)
            return eastKey;
        else
            return centerKey;
    }

    /**
     * Returns true if the given position flag is set.
     */
    public boolean hasFlag(Object positionPerms)
    {
        // The argument must be an Integer. Any shared bit counts, so a combined mask returns true
        // if one of its flags is set.
        int posPerms = ((Integer)positionPerms).intValue();
        return (positionFlags&posPerms)!=0;
    }

    public Point2 computeLabelPosition(Size size, NodeBounds bounds,
                                   Object position)
    {
        // position must be an Integer holding a single flag. A combined value matches no case and
        // gives a NaN point.
        return computeLabelPoint(size, bounds,
                                 ((Integer)position).intValue());
    }

    public LinkedObjectList createLabelLayouts(LabelHost port,
                                       NodeBounds target)
    {
        LinkedObjectList c = new LinkedObjectList();
        Box box = port.getBounds();
        Size size = new Size(box.width, box.height);

        for(int i = 0; i < POSITION_FLAGS.length; i++) {
            int next = POSITION_FLAGS[i].intValue();
            // Unset flags, and bits outside POSITION_FLAGS, produce no layout. A mask holding none
            // of the listed flags yields an empty list.
            if((positionFlags & next) != 0) {
                boolean rotated = false;
                // The fall-through into default only breaks. rotated ends up true exactly for the
                // DEFAULT_MASK flags and false for the eight low ones.
                switch(next) {
                case NORTH_OUTSIDE:
                case NORTH_WEST_OUTSIDE:
                case EAST_CENTER:
                case SOUTH_EAST_INSIDE:
                case NORTH_EAST_INSIDE:
                case EAST_OUTSIDE:
                case SOUTH_EAST_OUTSIDE:
                case ALL_SIDES:
                case CENTER:
                    rotated = true;
                default:
                    break;
                }

                // The port's own bounds serve as the label size.
                Point2 position = computeLabelPoint(size, target, next);
                c.add(new LabelRecord(position, size,
                                           POSITION_FLAGS[i], port, rotated));
            }
        }

        return c;
    }

    /** Computes the label location including given offset. */
    protected Point2 computeLabelPoint(Size labelSize,
                                       NodeBounds c,
                                       int flag)
    {
        // Example with bounds x=10, y=20, 100x50, a 30x10 label and offset 4: CENTER gives (45,
        // 40) and SOUTH_INSIDE gives (45, 6).
        double x = Double.NaN;
        double y = Double.NaN;
        // upper left corner of the label; stays NaN for unknown flags.

        switch(flag) {

        case SOUTH_INSIDE:
            // place label centered above the top line of the bounds.
            x = c.getX() + (c.getWidth() - labelSize.getWidth())/2.0;
            y = c.getY() - labelSize.getHeight() - offset;
            break;

        case NORTH_INSIDE:
            // place label above and to the left of the top/left corner.
            x = c.getX() - labelSize.getWidth() - offset;
            // No vertical offset is applied, so the label's bottom edge touches the top line.
            y = c.getY() - labelSize.getHeight();
            break;

        case EAST_INSIDE:
            // place label to the right of the bounds at mid-height.
            x = c.getX() + c.getWidth() + offset;
            y = c.getY() + (c.getHeight() - labelSize.getHeight())/2.0;
            break;

        case WEST_INSIDE:
            // place label above and to the right of the top/right corner.
            x = c.getX() + c.getWidth() + offset;
            y = c.getY() - labelSize.getHeight();
            break;

        case SOUTH_WEST_INSIDE:
            // place label to the left of the bounds at mid-height.
            x = c.getX() - labelSize.getWidth() - offset;
            y = c.getY() + (c.getHeight() - labelSize.getHeight())/2.0;
            break;

        case NORTH_WEST_INSIDE:
            // place label centered below the bottom line of the bounds.
            x = c.getX() + (c.getWidth() - labelSize.getWidth())/2.0;
            y = c.getY() + c.getHeight() + offset;
            break;
            
        case SOUTH_EAST_INSIDE:
            // place label inside, next to the right line at mid-height.
            x = c.getX() + (c.getWidth() - labelSize.getWidth()) - offset;
            y = c.getY() + (c.getHeight() - labelSize.getHeight())/2.0;
            break;

        case NORTH_EAST_INSIDE:
            // place label inside the top/left corner.
            x = c.getX() + offset;
            // Here the offset pushes the label inward on both axes.
            y = c.getY() + offset;
        	break;
        
        case SOUTH_OUTSIDE:
            // place label to the left of the bottom/left corner.
            x = c.getX() - labelSize.getWidth() - offset;
            // The label's top edge sits on the bottom line. The offset applies only horizontally.
            y = c.getY() + c.getHeight();
            break;

        case WEST_OUTSIDE:
            // place label to the right of the bottom/right corner.
            x = c.getX() + c.getWidth() + offset;
            y = c.getY() + c.getHeight();
            break;

        case EAST_CENTER:
            // place label inside, next to the left line at mid-height.
            x = c.getX() + offset;
            y = c.getY() + (c.getHeight() - labelSize.getHeight())/2.0;
            break;

        case EAST_OUTSIDE:
            // place label inside the top/right corner.
            x = c.getX() + (c.getWidth() - labelSize.getWidth()) - offset;
            y = c.getY() + offset;
            break;

        case SOUTH_EAST_OUTSIDE:
            // place label inside the bottom/left corner.
            x = c.getX() + offset;
            y = c.getY() + (c.getHeight() - labelSize.getHeight()) - offset;
            break;

        case NORTH_WEST_OUTSIDE:
        	// place label inside, centered below the top line.
        	x = c.getX() + (c.getWidth() - labelSize.getWidth())/2.0;
        	y = c.getY() + offset;
            break;
        
        case NORTH_OUTSIDE:
        	// place label inside, centered above the bottom line.
        	x = c.getX() + (c.getWidth() - labelSize.getWidth())/2.0;
        	y = c.getY() + (c.getHeight() - labelSize.getHeight()) - offset;
            break;
        
        case CENTER:
            // place label in the center of the bounds on the same position.
            x = c.getX() + (c.getWidth() - labelSize.getWidth())/2.0;
            y = c.getY() + (c.getHeight() - labelSize.getHeight())/2.0;
            break;

        case ALL_SIDES:
            // place label inside the bottom/right corner.
            x = c.getX() + (c.getWidth() - labelSize.getWidth()) - offset;
            y = c.getY() + (c.getHeight() - labelSize.getHeight()) - offset;
            break;

        default:
            break;
        }

        return new Point2(x, y);
    }

    /** @see LabelPlacement#createLabelLayouts(LabelHost, NodeBounds) */
    public Object layoutLabel(Box box, NodeBounds node)
    {
        LayoutDataHolder p = new LayoutDataHolder();
        // The box is wrapped as the host, so its bounds become the label size in every candidate.
        p.setData(box);

        LinkedObjectList positions =
            createLabelLayouts(p, node);

        // The list is empty when positionFlags holds none of the listed flags. The default key is
        // then returned without computing any point.
        if(positions.isEmpty()) {
            return getDefaultPosition();
        } else {
            // The candidate nearest to the box's current center wins.
            Point2 center = new Point2(box.x + box.width / 2, box.y + box.height / 2);
            LabelCandidate result =
                NearestLabelFinder.findNearest(positions, center);

            return result.getModelParameter();
        }
    }
}
