/*
 * Adapts the AutoBoundsFeature API onto one Layoutable, which GraphBase also receives. The enabled
 * flag is stored as the Layoutable's visibility, the minimal bounds are its current bounds, and
 * the insets are its margin, so each getter reads the Layoutable property its matching setter
 * writes.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.Layoutable;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.AutoBoundsFeature;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public class AutoBoundsFeatureImpl extends GraphBase implements AutoBoundsFeature
{
  private final Layoutable layoutable;

  public AutoBoundsFeatureImpl(Layoutable layoutable)
  {
    super(layoutable);
    this.layoutable = layoutable;
  }

  public void setAutoBoundsEnabled(boolean visible) {
    layoutable.setVisible(visible);
  }

  public boolean isAutoBoundsEnabled() {
    return layoutable.isVisible();
  }

  public Rectangle2D getMinimalAutoBounds() {
    return layoutable.getBounds();
  }

  public void setAutoBoundsInsets(Insets insets) {
    layoutable.setMargin(insets);
  }

  public Insets getAutoBoundsInsets() {
    return layoutable.getMargin();
  }
}
