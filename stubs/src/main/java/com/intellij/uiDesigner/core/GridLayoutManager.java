// Stand-in for the host: the UI designer's layout library that the forms use.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

/** Lays components out in a grid of rows and columns by their GridConstraints, over a GridBagLayout. */
public class GridLayoutManager extends GridBagLayout {
  private static final int[] ANCHORS = new int[16];
  static {
    ANCHORS[GridConstraints.ANCHOR_CENTER] = GridBagConstraints.CENTER;
    ANCHORS[GridConstraints.ANCHOR_NORTH] = GridBagConstraints.NORTH;
    ANCHORS[GridConstraints.ANCHOR_SOUTH] = GridBagConstraints.SOUTH;
    ANCHORS[GridConstraints.ANCHOR_EAST] = GridBagConstraints.EAST;
    ANCHORS[GridConstraints.ANCHOR_WEST] = GridBagConstraints.WEST;
    ANCHORS[GridConstraints.ANCHOR_NORTH | GridConstraints.ANCHOR_EAST] = GridBagConstraints.NORTHEAST;
    ANCHORS[GridConstraints.ANCHOR_NORTH | GridConstraints.ANCHOR_WEST] = GridBagConstraints.NORTHWEST;
    ANCHORS[GridConstraints.ANCHOR_SOUTH | GridConstraints.ANCHOR_EAST] = GridBagConstraints.SOUTHEAST;
    ANCHORS[GridConstraints.ANCHOR_SOUTH | GridConstraints.ANCHOR_WEST] = GridBagConstraints.SOUTHWEST;
  }

  private final int rowCount, columnCount, hGap, vGap;
  private final Insets margin;
  private final Map<Component, GridConstraints> myConstraints = new HashMap<>();

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
    this(rowCount, columnCount, margin, hGap, vGap, false, false);
  }

  /** A gap of -1 takes the default gap. */
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap,
                           boolean sameSizeHorizontally, boolean sameSizeVertically) {
    // The two same-size flags are ignored in this stub, unlike the UI designer's
    // GridLayoutManager, which makes all columns or all rows the same size when they are set.
    this.rowCount = rowCount;
    this.columnCount = columnCount;
    this.margin = margin;
    this.hGap = hGap < 0 ? 10 : hGap;
    this.vGap = vGap < 0 ? 5 : vGap;
  }

  public void addLayoutComponent(Component comp, Object constraints) {
    if (constraints == null) return; // placed by setConstraints
    GridConstraints c = (GridConstraints)constraints;
    myConstraints.put(comp, c);
    c.layout = this;
    c.component = comp;
    if (c.row + c.rowSpan > rowCount || c.column + c.colSpan > columnCount) {
      throw new IllegalArgumentException("cell (" + c.row + ", " + c.column + ") outside the " + rowCount + "x" + columnCount + " grid");
    }
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = c.column;
    g.gridy = c.row;
    g.gridwidth = c.colSpan;
    g.gridheight = c.rowSpan;
    g.anchor = ANCHORS[c.anchor & 15];
    g.fill = new int[]{GridBagConstraints.NONE, GridBagConstraints.HORIZONTAL, GridBagConstraints.VERTICAL, GridBagConstraints.BOTH}[c.fill & 3];
    g.weightx = weight(c.hSizePolicy);
    g.weighty = weight(c.vSizePolicy);
    g.insets = new Insets(c.row == 0 ? margin.top : vGap, (c.column == 0 ? margin.left : hGap) + 10 * c.indent,
                          c.row + c.rowSpan == rowCount ? margin.bottom : 0, c.column + c.colSpan == columnCount ? margin.right : 0);
    if (c.minimumSize != null && c.minimumSize.width >= 0 && c.minimumSize.height >= 0) comp.setMinimumSize(c.minimumSize);
    if (c.preferredSize != null && c.preferredSize.width >= 0 && c.preferredSize.height >= 0) comp.setPreferredSize(c.preferredSize);
    super.addLayoutComponent(comp, g);
  }

  private static double weight(int sizePolicy) {
    return (sizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : (sizePolicy & GridConstraints.SIZEPOLICY_CAN_GROW) != 0 ? 0.01 : 0;
  }

  public GridConstraints getConstraintsForComponent(Component comp) {
    return myConstraints.get(comp);
  }
}
