package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.g;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.GroupLayoutConfigurator;

/**
 * Each prepare method has a matching restore method. prepareAll and restoreAll make their own
 * single delegate calls and do not invoke the individual methods here.
 */
public class GroupLayoutConfiguratorImpl extends GraphBase implements GroupLayoutConfigurator
{
  private final g state;

  public GroupLayoutConfiguratorImpl(g state)
  {
    super(state);
    this.state = state;
  }

  public void prepareGroupDataProviders()
  {
    state.a();
  }

  public void prepareGroupNodeInsets()
  {
    state.b();
  }

  public void restoreGroupDataProviders()
  {
    state.c();
  }

  public void prepareAutoBoundsFeatures()
  {
    state.d();
  }

  public void restoreGroupNodeInsets()
  {
    state.e();
  }

  public void restoreAutoBoundsFeatures()
  {
    state.f();
  }

  public void prepareAll()
  {
    state.g();
  }

  public void restoreAll()
  {
    state.h();
  }
}
