package com.intellij.openapi.graph.impl.layout;

import app.layout.GraphView;
import com.intellij.openapi.graph.impl.base.GraphImpl;
import com.intellij.openapi.graph.layout.LayoutGraph;

/** Adapter of the graph API's LayoutGraph over the library's layout graph (app.layout.GraphView). */
public class LayoutGraphImpl extends GraphImpl implements LayoutGraph {
  public LayoutGraphImpl(GraphView delegate) {
    super(delegate);
  }
}
