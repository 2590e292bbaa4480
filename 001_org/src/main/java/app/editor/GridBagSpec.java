/*
 * Holds the eleven settings of a grid-bag layout cell as public mutable fields and turns them into
 * a java.awt GridBagConstraints on request. The int constants name the codes for anchor, fill and
 * grid positions, so callers can fill the fields without importing GridBagConstraints.
 * toConstraints passes the current field values to the GridBagConstraints constructor in its
 * argument order.
 */
package app.editor;

import java.awt.GridBagConstraints;
import java.awt.Insets;

class GridBagSpec{
    public static final int ANCHOR_RELATIVE=-1;
    public static final int FILL_NONE=0;
    public static final int GRID_REMAINDER=0;
    public static final int FILL_BOTH=1;
    public static final int FILL_HORIZONTAL=2;
    public static final int FILL_VERTICAL=3;
    public static final int ANCHOR_CENTER=10;
    public static final int ANCHOR_NORTH=11;
    public static final int ANCHOR_NORTHEAST=12;
    public static final int ANCHOR_EAST=13;
    public static final int ANCHOR_SOUTHEAST=14;
    public static final int ANCHOR_SOUTH=15;
    public static final int ANCHOR_SOUTHWEST=16;
    public static final int ANCHOR_WEST=17;
    public static final int ANCHOR_NORTHWEST=18;
    /**
     * The page- and line-relative anchor names reuse the compass values here. For example,
     * ANCHOR_PAGE_START equals ANCHOR_NORTH at 11, so a spec cannot tell the two apart.
     */
    public static final int ANCHOR_PAGE_START=11;
    public static final int ANCHOR_PAGE_END=15;
    public static final int ANCHOR_LINE_START=17;
    public static final int ANCHOR_LINE_END=13;
    public static final int ANCHOR_FIRST_LINE_START=18;
    public static final int ANCHOR_FIRST_LINE_END=12;
    public static final int ANCHOR_LAST_LINE_START=16;
    public static final int ANCHOR_LAST_LINE_END=14;
    public int gridX;
    public int gridY;
    public int gridWidth;
    public int gridHeight;
    public double weightX;
    public double weightY;
    public int anchor;
    public int fill;
    public Insets insets;
    public int ipadX;
    public int ipadY;

    /**
     * Starts from the same defaults as a fresh GridBagConstraints: relative position, one cell,
     * zero weight, centered, no fill, and zero insets and padding.
     */
    public GridBagSpec() {
        gridX=GridBagConstraints.RELATIVE;
        gridY=GridBagConstraints.RELATIVE;
        gridWidth=1;
        gridHeight=1;
        weightX=0.0;
        weightY=0.0;
        anchor=GridBagConstraints.CENTER;
        fill=GridBagConstraints.NONE;
        insets=new Insets(0,0,0,0);
        ipadX=0;
        ipadY=0;
    }

    /**
     * Stores every argument as given, including the insets reference, so later changes to that
     * Insets object show up in this spec.
     */
    public GridBagSpec(int gridX,int gridY,int gridWidth,int gridHeight,
                       double weightX,double weightY,int anchor,
                       int fill,Insets insets,int ipadX,
                       int ipadY){
        this.gridX=gridX;
        this.gridY=gridY;
        this.gridWidth=gridWidth;
        this.gridHeight=gridHeight;
        this.fill=fill;
        this.ipadX=ipadX;
        this.ipadY=ipadY;
        this.insets=insets;
        this.anchor=anchor;
        this.weightX=weightX;
        this.weightY=weightY;
    }

    GridBagConstraints toConstraints(){
        return new GridBagConstraints(gridX,gridY,
                gridWidth,gridHeight,
                weightX,weightY,
                anchor,fill,insets,
                ipadX,ipadY);
    }
}
