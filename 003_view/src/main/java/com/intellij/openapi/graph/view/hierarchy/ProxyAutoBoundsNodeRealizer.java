/*
 * Combines a proxy shape realizer with the auto-bounds feature, re-declaring the copy method and
 * the auto-bounds accessors: the enable flag, the insets and the minimal bounds rectangle.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.ProxyShapeNodeRealizer;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public
interface ProxyAutoBoundsNodeRealizer
    extends ProxyShapeNodeRealizer, AutoBoundsFeature
{

  public NodeRealizer createCopy(NodeRealizer realizer);

  public Insets getAutoBoundsInsets();

  public void setAutoBoundsInsets(Insets insets);

  public boolean isAutoBoundsEnabled();

  public void setAutoBoundsEnabled(boolean enabled);

  public Rectangle2D getMinimalAutoBounds();
}
