/*
 * YCursor subtype for edges that adds no methods.
 */
package com.intellij.openapi.graph.base;

public interface EdgeCursor extends YCursor {
}
