/*
 * Builds library peers for API modes. Each create method hands build a supplier, so the peer's
 * constructor runs while GraphBase._currentPeer holds the API mode. build clears the field
 * afterwards. Construction happens only inside the supplier, after the field is set. Peers that
 * take a ViewContainer get the library ShapeOwner behind it through GraphBase.unwrap.
 */
package com.intellij.openapi.graph.impl;

import app.diagram.ShapeOwner;
import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.impl.view.HotSpotModeImpl;
import com.intellij.openapi.graph.impl.view.InteractiveViewModeImpl;
import com.intellij.openapi.graph.impl.view.NavigationModeImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyCreateEdgeModeImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyEditModeImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyHotSpotModeImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyMoveSelectionModeImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchySelectionBoxModeImpl;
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
 * Builds the library peers of the API modes. The API mode is put in GraphBase._currentPeer while
 * its peer is built, for callbacks that come before the peer has stored it.
 */
public class GraphPeerFactoryImpl extends GraphPeerFactory {
  /**
   * Sets the static field, runs the supplier, and clears the field in finally. The field is
   * therefore reset to null even when the peer constructor throws, and the exception still reaches
   * the caller. The supplier's value is returned unchanged. For example,
   * createNavigationModePeer(m) returns the NavigationModeImpl that was built while _currentPeer
   * was m.
   */
  private static <T> T build(ViewMode mode, java.util.function.Supplier<T> peer) {
    GraphBase._currentPeer = mode;
    try {
      return peer.get();
    } finally {
      GraphBase._currentPeer = null;
    }
  }

  public HotSpotMode.HotSpotModePeer createHotSpotModePeer(HotSpotMode mode) {
    return build(mode, () -> new HotSpotModeImpl(mode));
  }

  public HotSpotMode.HotSpotModePeer createHotSpotModePeer(HotSpotMode mode, ViewContainer vc) {
    // The unwrap runs inside the supplier, after _currentPeer is set. A null vc unwraps to null.
    // Suppose vc is not a GraphBase adapter, a PeerWrapper or a ShapeOwner, and no reverse adapter
    // exists for ShapeOwner. Then unwrap throws IllegalArgumentException, and finally still clears
    // the field.
    return build(mode, () -> new HotSpotModeImpl(mode, GraphBase.unwrap(vc, ShapeOwner.class)));
  }

  public InteractiveViewMode.InteractiveViewModePeer createInteractiveViewModePeer(InteractiveViewMode mode) {
    return build(mode, () -> new InteractiveViewModeImpl(mode));
  }

  public ViewMode.ViewModePeer createNavigationModePeer(NavigationMode mode) {
    return build(mode, () -> new NavigationModeImpl(mode));
  }

  public HierarchyEditMode.HierarchyEditModePeer createHierarchyEditModePeer(HierarchyEditMode mode) {
    return build(mode, () -> new HierarchyEditModeImpl(mode));
  }

  public HierarchyCreateEdgeMode.HierarchyCreateEdgeModePeer createHierarchyCreateEdgeModePeer(HierarchyCreateEdgeMode mode) {
    return build(mode, () -> new HierarchyCreateEdgeModeImpl(mode));
  }

  public HierarchyHotSpotMode.HierarchyHotSpotModePeer createHierarchyHotSpotModePeer(HierarchyHotSpotMode mode) {
    return build(mode, () -> new HierarchyHotSpotModeImpl(mode));
  }

  public HierarchyHotSpotMode.HierarchyHotSpotModePeer createHierarchyHotSpotModePeer(HierarchyHotSpotMode mode, ViewContainer vc) {
    // Unwraps vc to a ShapeOwner in the same way as the non-hierarchy hot-spot peer above.
    return build(mode, () -> new HierarchyHotSpotModeImpl(mode, GraphBase.unwrap(vc, ShapeOwner.class)));
  }

  public HierarchyMoveSelectionMode.HierarchyMoveSelectionModePeer createHierarchyMoveSelectionModePeer(HierarchyMoveSelectionMode mode) {
    return build(mode, () -> new HierarchyMoveSelectionModeImpl(mode));
  }

  /** The library mode finds the hierarchy of the graph it works on; the one given must be that one. */
  public HierarchyMoveSelectionMode.HierarchyMoveSelectionModePeer createHierarchyMoveSelectionModePeer(HierarchyMoveSelectionMode mode, HierarchyManager hierarchy) {
    return build(mode, () -> new HierarchyMoveSelectionModeImpl(mode));
  }

  public HierarchySelectionBoxMode.HierarchySelectionBoxModePeer createHierarchySelectionBoxModePeer(HierarchySelectionBoxMode mode) {
    return build(mode, () -> new HierarchySelectionBoxModeImpl(mode));
  }
}
