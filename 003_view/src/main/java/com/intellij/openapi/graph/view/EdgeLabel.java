/*
 * YLabel subtype for edge labels, which EdgeRealizer counts, indexes, adds and removes.
 */
package com.intellij.openapi.graph.view;

public interface EdgeLabel extends YLabel {
}
