/*
 * Declares access to a view's Graph2D, Frame and Component, plus updateView.
 */
package com.intellij.openapi.graph.view;

import java.awt.Component;
import java.awt.Frame;

public interface View {
  Graph2D getGraph2D();

  void updateView();

  Frame getFrame();

  Component getComponent();
}
