/*
 * Declares access to the current View and the ViewControl, plus registration of listeners.
 */
package com.intellij.openapi.graph.view;

public interface ViewContainer {
  View getCurrentView();

  void addViewChangeListener(ViewChangeListener listener);

  ViewControl getViewControl();
}
