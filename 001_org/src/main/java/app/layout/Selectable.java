package app.layout;

import app.geometry.Anchor2;

/**
 * Base Interface for selectable objects.
 */
public interface Selectable
{
  Anchor2 getBounds();

  void setValue(Object value);

  /**
   * @return an object containing information about the Selectable.
   */
  Object getValue();
}
