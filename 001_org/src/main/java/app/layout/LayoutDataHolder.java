package app.layout;

import app.geometry.Anchor2;

/**
 * A stand-alone label box, for asking a label model where a box of that size may go.
 */
class LayoutDataHolder implements LabelHost {
  private Anchor2 box;
  private Object value;

  public void setData(Anchor2 box) {
    this.box = box;
  }

  public Anchor2 getBounds() {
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
