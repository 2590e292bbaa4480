// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui.awt;

import java.awt.Component;
import java.awt.Point;

/** A point relative to a component (null: the screen). */
public class RelativePoint {
  private final Component myComponent;
  private final Point myPoint;

  public RelativePoint(Component component, Point point) {
    myComponent = component;
    myPoint = point;
  }

  public Component getComponent() {
    return myComponent;
  }

  public Point getPoint() {
    return myPoint;
  }
}
