// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui.awt;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

/** A point relative to a component (null: the screen). */
public class RelativePoint {
  private final Component myComponent;
  private final Point myPoint;

  public RelativePoint(Component component, Point point) {
    myComponent = component;
    myPoint = point;
  }

  public RelativePoint(MouseEvent event) {
    myComponent = event.getComponent();
    myPoint = event.getPoint();
  }

  public Component getComponent() {
    return myComponent;
  }

  public Point getPoint() {
    return myPoint;
  }
}
