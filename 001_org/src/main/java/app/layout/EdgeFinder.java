package app.layout;

import app.geometry.Box;

/**
 * An edge label of a copied layout graph: its box, model, position flags and model parameter.
 */
public class EdgeFinder implements LabelItem {
  private Box box;
  private Object value;
  private LabelFactory model;
  private byte placement;

  public Box getBounds() {
    return box;
  }

  public void setBox(Box box) {
    this.box = box;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public LabelFactory getFactory() {
    return model;
  }

  public void setModel(LabelFactory model) {
    this.model = model;
  }

  public byte getFlags() {
    return placement;
  }

  public void setPlacement(byte placement) {
    this.placement = placement;
  }
}
