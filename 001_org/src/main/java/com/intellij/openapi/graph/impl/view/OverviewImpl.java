package com.intellij.openapi.graph.impl.view;

import app.diagram.OverviewView;
import com.intellij.openapi.graph.view.Overview;

/** Adapter of the graph API's Overview over the library's OverviewView. */
public class OverviewImpl extends Graph2DViewImpl implements Overview {
  public OverviewImpl(OverviewView delegate) {
    super(delegate);
  }
}
