package com.intellij.openapi.graph.builder;

/** Which nodes an edge that the user draws may start and end at. */
public interface EdgeCreationPolicy<N> {
  boolean acceptSource(N source);

  boolean acceptTarget(N target);
}
