package com.intellij.openapi.graph.settings;

import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.layout.Layouter;

/** The settings of one graph: the layouter that lays it out, the library's organic layouter until another is chosen. */
public class GraphSettings {
  private Layouter currentLayouter = GraphManager.getGraphManager().createOrganicLayouter();

  public Layouter getCurrentLayouter() {
    return currentLayouter;
  }

  public void setCurrentLayouter(Layouter layouter) {
    currentLayouter = layouter;
  }
}
