/*
 * Graph subtype passed to Layouter.doLayout and canLayout that adds no methods.
 */
package com.intellij.openapi.graph.layout;

import com.intellij.openapi.graph.base.Graph;

public interface LayoutGraph extends Graph {
}
