package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Node;

public interface HitInfo {
  /** The node hit, null when none is. */
  Node getHitNode();
}
