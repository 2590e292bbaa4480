package app.layout;

import app.geometry.Box;

/**
 * Base Interface for selectable objects.
 */
public interface Selectable
{
  Box getBounds();

  void setValue(Object value);

  /**
   * @return an object containing information about the Selectable.
   */
  Object getValue();
}
