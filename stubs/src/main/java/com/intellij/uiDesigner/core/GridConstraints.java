// Stand-in for the host: the UI designer's layout library that the forms use.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;

/** Where a component sits in a GridLayoutManager grid: cell, span, anchor, fill and how it may be sized. */
public class GridConstraints {
  public static final int ANCHOR_CENTER = 0, ANCHOR_NORTH = 1, ANCHOR_SOUTH = 2, ANCHOR_EAST = 4, ANCHOR_WEST = 8;
  public static final int FILL_NONE = 0, FILL_HORIZONTAL = 1, FILL_VERTICAL = 2, FILL_BOTH = 3;
  public static final int SIZEPOLICY_FIXED = 0, SIZEPOLICY_CAN_SHRINK = 1, SIZEPOLICY_CAN_GROW = 2, SIZEPOLICY_WANT_GROW = 4;

  int colSpan;
  final int row, column, rowSpan, anchor, fill, hSizePolicy, vSizePolicy, indent;
  final Dimension minimumSize, preferredSize;
  GridLayoutManager layout;
  java.awt.Component component;

  public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy, int vSizePolicy,
                         Dimension minimumSize, Dimension preferredSize, Dimension maximumSize) {
    this(row, column, rowSpan, colSpan, anchor, fill, hSizePolicy, vSizePolicy, minimumSize, preferredSize, maximumSize, 0, false);
  }

  public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy, int vSizePolicy,
                         Dimension minimumSize, Dimension preferredSize, Dimension maximumSize, int indent) {
    this(row, column, rowSpan, colSpan, anchor, fill, hSizePolicy, vSizePolicy, minimumSize, preferredSize, maximumSize, indent, false);
  }

  public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy, int vSizePolicy,
                         Dimension minimumSize, Dimension preferredSize, Dimension maximumSize, int indent, boolean useParentLayout) {
    this.row = row;
    this.column = column;
    this.rowSpan = rowSpan;
    this.colSpan = colSpan;
    this.anchor = anchor;
    this.fill = fill;
    this.hSizePolicy = hSizePolicy;
    this.vSizePolicy = vSizePolicy;
    this.minimumSize = minimumSize;
    this.preferredSize = preferredSize;
    this.indent = indent;
  }

  /** Widens or narrows the cell; a component already laid out takes the new span. */
  public void setColSpan(int colSpan) {
    this.colSpan = colSpan;
    if (layout != null) layout.addLayoutComponent(component, this);
  }
}
