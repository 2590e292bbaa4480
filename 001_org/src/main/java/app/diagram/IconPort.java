/*
 * Draws an icon at one end of an edge in place of a plain port handle, pushed outward along the
 * edge so it clears the node shape. intersectsRect moves the clip point by the icon's larger side
 * and keeps half of that shift in offsetX and offsetY. drawHandle and hitTest subtract this shift
 * from the owner's start or end point, so both work with the same box.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.Icon;

import app.export.VersionException;

public class IconPort extends Port {

  /**
   * May stay null; width() and height() then report 1.0, so bounds and hit boxes never shrink to
   * zero size.
   */
  Icon icon = null;
  /**
   * Half of the last shift applied in intersectsRect; stays zero until an intersection is found
   * with a nonzero remaining length.
   */
  float offsetX;
  float offsetY;

  public static boolean traceEnabled;

  public IconPort() {
  }

  public IconPort(Icon icon) {
    this.icon = icon;
  }

  public IconPort(Port port) {
    super(port);
    if (port instanceof IconPort) {
      this.icon = ((IconPort)port).icon;
    }
  }

  public Port copy() {
    return new IconPort(this);
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
    invalidate();
  }

  public Icon getIcon() {
    return icon;
  }

  public void addToBounds(Rectangle2D bounds, Shape3 shape) {
    double width = width();
    double height = height();
    double x = computeX(shape) - width / 2;
    double y = computeY(shape) - height / 2;
    bounds.add(x,y);
    bounds.add(x + width,y + height);
    bounds.add(x,y + height);
    bounds.add(x + width,y);
  }

  public boolean intersectsRect(Shape3 shape, double x1, double y1,double x2, double y2, Point2D point) {
    if (shape.findSegmentIntersection(x1,y1,x2,y2,point)) {
      // Example: a 16 by 10 icon gives offset 16; with xo 3 and yo 4 the distance is 5, so dx is
      // 9.6, dy 12.8, and the stored offsets become 4.8 and 6.4.
      double offset = Math.max(width(),height());
      double xo = x2 - point.getX();
      double yo = y2 - point.getY();
      double distance = xo * xo + yo * yo;
      // If the segment ends exactly at the intersection, the point and offsets stay unchanged,
      // which avoids dividing by zero.
      if (distance > 0.0) {
        distance = Math.sqrt(distance);
        double dx = xo * offset / distance;
        double dy = yo * offset / distance;
        point.setLocation(point.getX() + dx,point.getY() + dy);
        offsetX = (float)(dx/2);
        offsetY = (float)(dy/2);
      }
      return true;
    }
    return false;
  }

  public void drawHandle(Graphics2D graphics, Shape3 shape) {
    if (icon != null) {
      Point2D point = null;
      if (owner.getStartPort() == this) {
        point = owner.getStartPoint();
      } else {
        point = owner.getEndPoint();
      }
      icon.paintIcon(null,graphics,
        (int)(point.getX() - width()/2 - offsetX),
        (int)(point.getY() - height()/2 - offsetY));
      // With an icon, the default handle is drawn on top only while the owner edge is selected;
      // without an icon it is always drawn.
      if (!owner.isSelected()) {
        return;
      }
    }
    super.drawHandle(graphics, shape);
  }

  double height() {
    return icon == null ? 1.0 : icon.getIconHeight();
  }

  double width() {
    return icon == null ? 1.0 : icon.getIconWidth();
  }

  public boolean hitTest(double x, double y) {
    Point2D point = null;
    if (owner.getStartPort() == this) {
      point = owner.getStartPoint();
    } else {
      point = owner.getEndPoint();
    }
    double px = point.getX() - offsetX;
    double py = point.getY() - offsetY;
    // The icon box at its drawn position is tested first; if that misses, a selected edge also
    // accepts the box centered on the port's spot on its start or end shape.
    if (px - width()/2 > x
      || px + width()/2 < x
     || py - height()/2 > y
     || py + height()/2 < y) {
      if (owner.isSelected()) {
        Shape3 shape;
        if (owner.getStartPort() == this) {
          shape = owner.getStartShape();
        } else {
          shape = owner.getEndShape();
        }
        double cx = computeX(shape);
        double cy = computeY(shape);
        if (cx - width()/2 > x
         || cx + width()/2 < x
         || cy - height()/2 > y
         || cy + height()/2 < y) {
          return false;
        } else {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public void writeData(ObjectOutputStream stream) throws IOException {
    stream.writeByte(0);
    super.writeData(stream);
    // The flag tells readData whether an object follows; icons that are not Serializable are not
    // written.
    if (icon != null && icon instanceof Serializable) {
      stream.writeBoolean(true);
      stream.writeObject(icon);
    } else {
      stream.writeBoolean(false);
    }
  }

  public void readData(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    switch (stream.readByte()) {
      case 0:
        super.readData(stream);
        // When the flag is false, the current icon is kept rather than cleared.
        if (stream.readBoolean()) {
          icon = (Icon)stream.readObject();
        }
        break;
      default:
        throw new VersionException();
    }
  }

  public String toString() {
    return new StringBuffer().append("InterfacePort: (").append(getX()).append(',').append(getY()).append(')').toString();
  }
}
