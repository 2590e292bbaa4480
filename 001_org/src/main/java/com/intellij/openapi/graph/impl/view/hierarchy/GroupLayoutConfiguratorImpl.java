/*
 * Maps each prepare and restore step of group layout onto one ViewStateManager call. Data
 * providers save and restore state, insets install and clear a mapping, auto-bounds features hide
 * and show, and prepareAll and restoreAll use apply and revert. Each prepare step has a matching
 * restore step on the same manager.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.ViewStateManager;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.GroupLayoutConfigurator;

public class GroupLayoutConfiguratorImpl extends GraphBase implements GroupLayoutConfigurator
{
  private final ViewStateManager state;

  public GroupLayoutConfiguratorImpl(ViewStateManager state)
  {
    super(state);
    this.state = state;
  }

  public void prepareGroupDataProviders()
  {
    state.saveState();
  }

  public void prepareGroupNodeInsets()
  {
    state.installMapping();
  }

  public void restoreGroupDataProviders()
  {
    state.restoreState();
  }

  public void prepareAutoBoundsFeatures()
  {
    state.hideAll();
  }

  public void restoreGroupNodeInsets()
  {
    state.clearMapping();
  }

  public void restoreAutoBoundsFeatures()
  {
    state.showAll();
  }

  public void prepareAll()
  {
    state.apply();
  }

  public void restoreAll()
  {
    state.revert();
  }
}
