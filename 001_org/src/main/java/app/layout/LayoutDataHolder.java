package app.layout;

import app.geometry.Box;

/**
 * A stand-alone label box, for asking a label model where a box of that size may go.
 */
class LayoutDataHolder implements LabelHost {
  private Box box;
  private Object value;

  public void setData(Box box) {
    this.box = box;
  }

  public Box getBounds() {
    return box;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public LabelPlacementStrategy getPlacementStrategy() {
    return null;
  }
}
