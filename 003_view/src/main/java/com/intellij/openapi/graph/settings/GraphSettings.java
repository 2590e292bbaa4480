package com.intellij.openapi.graph.settings;

import com.intellij.openapi.graph.layout.Layouter;

/** The settings of one graph: the layouter that lays it out (none until one is chosen). */
public class GraphSettings {
  private Layouter currentLayouter;

  public Layouter getCurrentLayouter() {
    return currentLayouter;
  }

  public void setCurrentLayouter(Layouter layouter) {
    currentLayouter = layouter;
  }
}
