/*
 * Declares one accessor that returns the Node of a realizer.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Node;

public interface NodeRealizer {
  Node getNode();
}
