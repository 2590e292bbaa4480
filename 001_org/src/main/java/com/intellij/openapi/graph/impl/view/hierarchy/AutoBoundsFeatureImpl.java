package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.d;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.AutoBoundsFeature;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/**
 * Adapter for AutoBoundsFeature that keeps no state of its own. Every call goes unchanged to the
 * wrapped layoutable.
 */
public class AutoBoundsFeatureImpl extends GraphBase implements AutoBoundsFeature
{
  private final d layoutable;

  /**
   * The same object goes to super and into a typed field, so the calls below need no cast.
   */
  public AutoBoundsFeatureImpl(d layoutable)
  {
    super(layoutable);
    this.layoutable = layoutable;
  }

  public void setAutoBoundsEnabled(boolean visible) {
    layoutable.a(visible);
  }

  public boolean isAutoBoundsEnabled() {
    return layoutable.e();
  }

  public Rectangle2D getMinimalAutoBounds() {
    return layoutable.f();
  }

  public void setAutoBoundsInsets(Insets insets) {
    layoutable.a(insets);
  }

  public Insets getAutoBoundsInsets() {
    return layoutable.g();
  }
}
