/*
 * Abstract factory for the library peers behind the view modes. A static accessor fetches the
 * registered implementation, and each create method receives the API mode that will forward its
 * calls to the returned peer. Two-argument overloads also pass a view container or a hierarchy
 * manager; what the peer does with it is left to the implementation.
 */
package com.intellij.openapi.graph;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.graph.view.HotSpotMode;
import com.intellij.openapi.graph.view.InteractiveViewMode;
import com.intellij.openapi.graph.view.NavigationMode;
import com.intellij.openapi.graph.view.ViewContainer;
import com.intellij.openapi.graph.view.ViewMode;
import com.intellij.openapi.graph.view.hierarchy.HierarchyCreateEdgeMode;
import com.intellij.openapi.graph.view.hierarchy.HierarchyEditMode;
import com.intellij.openapi.graph.view.hierarchy.HierarchyHotSpotMode;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;
import com.intellij.openapi.graph.view.hierarchy.HierarchyMoveSelectionMode;
import com.intellij.openapi.graph.view.hierarchy.HierarchySelectionBoxMode;

/**
 * Builds the library peer of an API mode; the mode then forwards its calls to that peer. The
 * implementation is an application service.
 */
public abstract class GraphPeerFactory {
  /**
   * Asks ServiceManager on every call and caches nothing, so each caller gets whatever instance
   * the application registered for this class.
   */
  public static GraphPeerFactory getGraphPeerFactory() {
    return ServiceManager.getService(GraphPeerFactory.class);
  }

  public abstract HotSpotMode.HotSpotModePeer createHotSpotModePeer(HotSpotMode mode);

  /**
   * Overload that also hands the peer a view container; the one-argument form passes none.
   */
  public abstract HotSpotMode.HotSpotModePeer createHotSpotModePeer(HotSpotMode mode, ViewContainer vc);

  public abstract InteractiveViewMode.InteractiveViewModePeer createInteractiveViewModePeer(InteractiveViewMode mode);

  /**
   * NavigationMode has no peer type of its own here, so its peer is typed as the plain
   * ViewModePeer.
   */
  public abstract ViewMode.ViewModePeer createNavigationModePeer(NavigationMode mode);

  public abstract HierarchyEditMode.HierarchyEditModePeer createHierarchyEditModePeer(HierarchyEditMode mode);

  public abstract HierarchyCreateEdgeMode.HierarchyCreateEdgeModePeer createHierarchyCreateEdgeModePeer(HierarchyCreateEdgeMode mode);

  public abstract HierarchyHotSpotMode.HierarchyHotSpotModePeer createHierarchyHotSpotModePeer(HierarchyHotSpotMode mode);

  /**
   * Overload with a view container, as for createHotSpotModePeer above.
   */
  public abstract HierarchyHotSpotMode.HierarchyHotSpotModePeer createHierarchyHotSpotModePeer(HierarchyHotSpotMode mode, ViewContainer vc);

  public abstract HierarchyMoveSelectionMode.HierarchyMoveSelectionModePeer createHierarchyMoveSelectionModePeer(HierarchyMoveSelectionMode mode);

  /**
   * Overload that also passes the hierarchy manager to the peer.
   */
  public abstract HierarchyMoveSelectionMode.HierarchyMoveSelectionModePeer createHierarchyMoveSelectionModePeer(HierarchyMoveSelectionMode mode, HierarchyManager hierarchy);

  public abstract HierarchySelectionBoxMode.HierarchySelectionBoxModePeer createHierarchySelectionBoxModePeer(HierarchySelectionBoxMode mode);
}
