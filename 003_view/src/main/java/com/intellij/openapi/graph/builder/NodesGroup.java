package com.intellij.openapi.graph.builder;

/** A group of nodes, drawn as one group node; equal groups are one group (it is used as a map key). */
public interface NodesGroup {
  /** Whether the group is shown closed, with its nodes hidden inside it. */
  boolean isClosed();
}
