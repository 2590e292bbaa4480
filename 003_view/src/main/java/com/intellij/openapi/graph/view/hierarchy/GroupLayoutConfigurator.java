/*
 * Declares prepare and restore pairs for group data providers, group node insets and auto-bounds
 * features, plus prepareAll and restoreAll.
 */
package com.intellij.openapi.graph.view.hierarchy;

public interface GroupLayoutConfigurator {
  void prepareGroupDataProviders();

  void restoreGroupDataProviders();

  void prepareGroupNodeInsets();

  void restoreGroupNodeInsets();

  void prepareAutoBoundsFeatures();

  void restoreAutoBoundsFeatures();

  void prepareAll();

  void restoreAll();
}
