/*
 * Declares one callback, hierarchyChange, that is passed a HierarchyEvent.
 */
package com.intellij.openapi.graph.view.hierarchy;

public interface HierarchyListener {
  void hierarchyChange(HierarchyEvent event);
}
