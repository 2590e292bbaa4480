/*
 * Data provider that stores a boolean for a node through setBool.
 */
package com.intellij.openapi.graph.base;

public interface NodeMap extends DataProvider {
  void setBool(Node node, boolean value);
}
