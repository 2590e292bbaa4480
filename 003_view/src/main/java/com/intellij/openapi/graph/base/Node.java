/*
 * Node type whose single method returns its Graph.
 */
package com.intellij.openapi.graph.base;

public interface Node {
  Graph getGraph();
}
