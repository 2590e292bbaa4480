/*
 * Checks that a HierarchyEditMode built with no arguments asks the registered GraphPeerFactory for
 * a peer exactly once, passing itself. It then checks that calls at several inheritance levels
 * reach that peer, and after _setPeer reach the new peer. The fake peers are JDK proxies that log
 * entries such as first._mousePressedLeft[1.0, 2.0] into a shared list. They answer String methods
 * with the peer's name plus " tip", and every other method with null.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.graph.GraphPeerFactory;
import com.intellij.openapi.graph.ZeroGraphManager;
import com.intellij.openapi.graph.view.*;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HierarchyEditModeTest {
  private final List<String> calls = new ArrayList<>();

  /**
   * Every call is logged, with no special case for Object methods. A call without arguments logs
   * "null" after the method name, because Arrays.toString(null) returns "null".
   */
  private HierarchyEditMode.HierarchyEditModePeer peer(String name) {
    return (HierarchyEditMode.HierarchyEditModePeer)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[]{HierarchyEditMode.HierarchyEditModePeer.class}, (p, m, args) -> {
        calls.add(name + "." + m.getName() + Arrays.toString(args));
        // Only methods returning String get an answer, and a method with a primitive return type
        // would make the proxy throw NullPointerException.
        return m.getReturnType() == String.class ? name + " tip" : null;
      });
  }

  /** A mode built with no peer gets one from the peer factory; each level of the class hierarchy forwards to it. */
  @Test
  void forwardsEveryLevelToThePeerFromTheFactory() {
    // Cast to ComponentManagerImpl so that the test can register its own components in the
    // application.
    ComponentManagerImpl application = (ComponentManagerImpl)ApplicationManager.getApplication();
    // the peer interfaces name Graph2DView, whose constants come from the graph manager
    ZeroGraphManager.register();
    HierarchyEditMode.HierarchyEditModePeer first = peer("first");
    List<Object> askedFor = new ArrayList<>();
    // Replaces the peer factory. Only createHierarchyEditModePeer records the mode it was asked
    // for and returns first, while the other methods return null because this test never builds
    // those modes.
    application.registerComponent(GraphPeerFactory.class, new GraphPeerFactory() {
      public HierarchyEditMode.HierarchyEditModePeer createHierarchyEditModePeer(HierarchyEditMode mode) { askedFor.add(mode); return first; }
      public HotSpotMode.HotSpotModePeer createHotSpotModePeer(HotSpotMode mode) { return null; }
      public HotSpotMode.HotSpotModePeer createHotSpotModePeer(HotSpotMode mode, ViewContainer vc) { return null; }
      public InteractiveViewMode.InteractiveViewModePeer createInteractiveViewModePeer(InteractiveViewMode mode) { return null; }
      public ViewMode.ViewModePeer createNavigationModePeer(NavigationMode mode) { return null; }
      public HierarchyCreateEdgeMode.HierarchyCreateEdgeModePeer createHierarchyCreateEdgeModePeer(HierarchyCreateEdgeMode mode) { return null; }
      public HierarchyHotSpotMode.HierarchyHotSpotModePeer createHierarchyHotSpotModePeer(HierarchyHotSpotMode mode) { return null; }
      public HierarchyHotSpotMode.HierarchyHotSpotModePeer createHierarchyHotSpotModePeer(HierarchyHotSpotMode mode, ViewContainer vc) { return null; }
      public HierarchyMoveSelectionMode.HierarchyMoveSelectionModePeer createHierarchyMoveSelectionModePeer(HierarchyMoveSelectionMode mode) { return null; }
      public HierarchyMoveSelectionMode.HierarchyMoveSelectionModePeer createHierarchyMoveSelectionModePeer(HierarchyMoveSelectionMode mode, HierarchyManager hierarchy) { return null; }
      public HierarchySelectionBoxMode.HierarchySelectionBoxModePeer createHierarchySelectionBoxModePeer(HierarchySelectionBoxMode mode) { return null; }
    });

    // The constructor must hand itself to the factory, so askedFor holds exactly this mode and
    // _getPeer reports the peer the factory returned.
    HierarchyEditMode mode = new HierarchyEditMode();
    assertEquals(List.of(mode), askedFor);
    assertSame(first, mode._getPeer());
    // The coordinates are doubles, so the arguments 1 and 2 widen and are logged as 1.0 and 2.0.
    mode.mousePressedLeft(1, 2);
    mode.allowNodeCreation(true);
    mode.setGroupBorderWidth(3);
    // getNodeTip is the only call here that returns a String, so the proxy answers "first tip".
    assertEquals("first tip", mode.getNodeTip(null));

    // Swapping the peer must redirect every level, and any level that kept the old peer would log
    // "first." for the calls that follow.
    mode._setPeer(peer("second"));
    mode.mousePressedLeft(4, 5);
    mode.allowNodeCreation(false);
    mode.setGroupBorderWidth(6);
    // Exactly seven entries are expected, so any extra peer call, such as one made by the
    // constructor, would fail this assertion.
    assertEquals(List.of("first._mousePressedLeft[1.0, 2.0]", "first._allowNodeCreation[true]",
                         "first._setGroupBorderWidth[3]", "first._getNodeTip[null]",
                         "second._mousePressedLeft[4.0, 5.0]", "second._allowNodeCreation[false]",
                         "second._setGroupBorderWidth[6]"), calls);
  }
}
