/*
 * Declares a memberless interface type in the graph view package.
 */
package com.intellij.openapi.graph.view;

public interface Graph2DClipboard {
}
