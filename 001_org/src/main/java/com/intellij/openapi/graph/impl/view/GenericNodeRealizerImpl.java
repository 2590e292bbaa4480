package com.intellij.openapi.graph.impl.view;

import app.diagram.GraphView;
import app.diagram.NodeCellRenderer;
import app.diagram.kc;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.GenericNodeRealizer;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NodeRealizer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter of the graph API's GenericNodeRealizer over the library's generic node (kc): the
 * library node's definition paints it with the component of an API cell renderer.
 */
public class GenericNodeRealizerImpl extends NodeRealizerImpl implements GenericNodeRealizer {
  /** The API renderer of each definition registered for one. */
  private static final Map<String, com.intellij.openapi.graph.view.NodeCellRenderer> RENDERERS = new ConcurrentHashMap<>();
  private final kc delegate;

  public GenericNodeRealizerImpl(kc delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public com.intellij.openapi.graph.view.NodeCellRenderer getNodeCellRenderer() {
    return RENDERERS.get(delegate.getName());
  }

  /** A generic node of the definition that paints with the renderer, registered on first use. */
  public static kc create(com.intellij.openapi.graph.view.NodeCellRenderer renderer) {
    String name = "NodeCellRenderer@" + System.identityHashCode(renderer);
    if (RENDERERS.putIfAbsent(name, renderer) == null) {
      Map handlers = kc.getRegistry().newHandlerMap();
      handlers.put(kc.m_.class, new NodeCellRenderer((GraphView view, app.diagram.Shape3 node, Object value, boolean selected) ->
        renderer.getNodeCellRendererComponent(GraphBase.wrap(view, Graph2DView.class), GraphBase.wrap(node, NodeRealizer.class), value, selected),
        NodeCellRenderer.NULL_ACCESSOR));
      kc.getRegistry().register(name, handlers);
    }
    return new kc(name);
  }
}
