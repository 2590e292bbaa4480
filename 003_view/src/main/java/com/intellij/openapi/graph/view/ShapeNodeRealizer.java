/*
 * Declares a NodeRealizer subtype that adds no members of its own.
 */
package com.intellij.openapi.graph.view;

public interface ShapeNodeRealizer extends NodeRealizer {
}
