/*
 * YCursor subtype for nodes that adds no methods.
 */
package com.intellij.openapi.graph.base;

public interface NodeCursor extends YCursor {
}
