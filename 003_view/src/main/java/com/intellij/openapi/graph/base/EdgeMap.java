/*
 * Data provider that stores a boolean for an edge through setBool.
 */
package com.intellij.openapi.graph.base;

public interface EdgeMap extends DataProvider {
  void setBool(Edge edge, boolean value);
}
