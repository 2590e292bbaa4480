/*
 * Forwards boolean edge marks to the library map, unwrapping each API edge to its Edge2 first.
 */
package com.intellij.openapi.graph.impl.base;

import app.table.EdgeMap2;
import com.intellij.openapi.graph.base.EdgeMap;
import com.intellij.openapi.graph.base.Edge;
import app.table.Edge2;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's EdgeMap over the library's EdgeMap2. */
public class EdgeMapImpl extends GraphBase implements EdgeMap {
  private final EdgeMap2 delegate;

  public EdgeMapImpl(EdgeMap2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  /**
   * A null edge unwraps to null and is passed to the library as null.
   */
  public void setBool(Edge edge, boolean value) {
    delegate.setBool(GraphBase.unwrap(edge, Edge2.class), value);
  }
}
