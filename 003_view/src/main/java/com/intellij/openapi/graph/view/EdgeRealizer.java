package com.intellij.openapi.graph.view;

public interface EdgeRealizer {
  int labelCount();

  EdgeLabel getLabel(int index);

  void addLabel(EdgeLabel label);

  void removeLabel(EdgeLabel label);

  /** A realizer drawn as this one, for another edge. */
  EdgeRealizer createCopy();
}
