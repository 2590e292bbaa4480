package com.intellij.openapi.graph.builder.renderer;

import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NodeCellRenderer;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.util.ModificationTracker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;
import java.util.WeakHashMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Draws each node with a panel that tuneNode fills. A node's panel is kept and filled again only
 * after the tracker's count has changed; a selected node gets a blue frame, any other a gray one.
 */
public abstract class AbstractColoredNodeCellRenderer implements NodeCellRenderer {
  private static final Color SELECTED_COLOR = new Color(0, 80, 200);
  private final ModificationTracker modificationTracker;
  private final Map<Node, JPanel> panels = new WeakHashMap<Node, JPanel>();
  private final Map<Node, Long> tunedAt = new WeakHashMap<Node, Long>();

  protected AbstractColoredNodeCellRenderer(ModificationTracker modificationTracker) {
    this.modificationTracker = modificationTracker;
  }

  /** Puts the node's content into the panel, which has a BorderLayout. */
  public abstract void tuneNode(NodeRealizer realizer, JPanel panel);

  public JComponent getNodeCellRendererComponent(Graph2DView view, NodeRealizer realizer, Object value, boolean selected) {
    Node node = realizer.getNode();
    JPanel panel = panels.get(node);
    long count = modificationTracker.getModificationCount();
    if (panel == null) {
      panel = new JPanel(new BorderLayout());
      panels.put(node, panel);
    }
    if (!Long.valueOf(count).equals(tunedAt.get(node))) {
      tuneNode(realizer, panel);
      tunedAt.put(node, count);
    }
    panel.setBorder(BorderFactory.createLineBorder(selected ? SELECTED_COLOR : Color.GRAY));
    return panel;
  }
}
