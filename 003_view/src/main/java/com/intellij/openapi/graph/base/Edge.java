/*
 * Edge type with no methods; Graph and EdgeMap take it as an argument.
 */
package com.intellij.openapi.graph.base;

public interface Edge {
}
