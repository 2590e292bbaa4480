package app.layout;

import app.geometry.Point2;
import app.geometry.Size;

/**
 * A place a label may take: the upper-left corner and size of the label box there, the model
 * parameter that puts the label there, the label (or port) it is for, and whether it is fixed.
 */
public class LabelCandidate {
  private final Point2 location;
  private final Size size;
  private final Object modelParameter;
  private final Selectable subject;
  private final boolean fixed;

  public LabelCandidate(Point2 location, Size size, Object modelParameter, Selectable subject) {
    this(location, size, modelParameter, subject, false);
  }

  public LabelCandidate(Point2 location, Size size, Object modelParameter, Selectable subject,
      boolean fixed) {
    this.location = location;
    this.size = size;
    this.modelParameter = modelParameter;
    this.subject = subject;
    this.fixed = fixed;
  }

  public Point2 getLocation() {
    return location;
  }

  public Size getSize() {
    return size;
  }

  public Object getModelParameter() {
    return modelParameter;
  }

  public Selectable getSubject() {
    return subject;
  }

  public boolean isFixed() {
    return fixed;
  }
}
