/*
 * Minimal node list: append a node and read the count.
 */
package com.intellij.openapi.graph.base;

public interface NodeList {
  void add(Node node);

  int size();
}
