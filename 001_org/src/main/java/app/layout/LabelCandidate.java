package app.layout;

import app.geometry.Box;
import app.geometry.AnchorProvider;
import app.geometry.Point2;
import app.geometry.Size;

/**
 * A place a label may take: the upper-left corner and size of the label box there, the model
 * parameter that puts the label there, the label (or port) it is for, and whether it is fixed; a
 * labeler scores it by its overlaps with nodes (cost) and edges (weight).
 */
public class LabelCandidate implements AnchorProvider {
  private final Point2 location;
  private final Size size;
  private final Object modelParameter;
  private final Selectable subject;
  private final boolean fixed;
  private double cost;
  private double weight;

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

  public Box getBounds() {
    return new Box(location, size);
  }

  public double getX() {
    return location.x;
  }

  public double getY() {
    return location.y;
  }

  public double getWidth() {
    return size.getWidth();
  }

  public double getHeight() {
    return size.getHeight();
  }

  /** The penalty for overlapping nodes. */
  public double getCost() {
    return cost;
  }

  public void setCost(double cost) {
    this.cost = cost;
  }

  /** The penalty for overlapping edges. */
  public double getWeight() {
    return weight;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  /** Puts the label here: gives its subject this candidate's model parameter. */
  public void select() {
    subject.setValue(modelParameter);
  }
}
