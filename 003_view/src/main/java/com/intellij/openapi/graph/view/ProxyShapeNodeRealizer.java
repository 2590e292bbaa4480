/*
 * Declares a ShapeNodeRealizer subtype that adds no members of its own.
 */
package com.intellij.openapi.graph.view;

public interface ProxyShapeNodeRealizer extends ShapeNodeRealizer {
}
