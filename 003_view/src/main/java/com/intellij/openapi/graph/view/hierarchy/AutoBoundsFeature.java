/*
 * Declares get and set pairs for an auto-bounds switch and its Insets, plus a query for the
 * minimal auto bounds.
 */
package com.intellij.openapi.graph.view.hierarchy;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public interface AutoBoundsFeature {
  void setAutoBoundsEnabled(boolean enabled);

  boolean isAutoBoundsEnabled();

  Rectangle2D getMinimalAutoBounds();

  void setAutoBoundsInsets(Insets insets);

  Insets getAutoBoundsInsets();
}
