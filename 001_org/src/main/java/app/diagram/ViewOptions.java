package app.diagram;

/**
 * How a view paints: with updates forced, a repaint of a region of the view paints all of it.
 */
public class ViewOptions {
  private boolean updateForced;

  public boolean isUpdateForced() {
    return updateForced;
  }

  public void setUpdateForced(boolean updateForced) {
    this.updateForced = updateForced;
  }
}
