package com.intellij.openapi.graph.base;

/** Data that a graph holds for its nodes or edges under a key (Graph.addDataProvider). */
public interface DataProvider {
}
