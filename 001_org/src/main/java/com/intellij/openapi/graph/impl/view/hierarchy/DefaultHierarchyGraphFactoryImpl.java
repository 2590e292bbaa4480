package com.intellij.openapi.graph.impl.view.hierarchy;

import app.table.q;
import app.diagram.editor.a_2;
import app.diagram.jc;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.view.DefaultGraph2DFactoryImpl;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.DefaultHierarchyGraphFactory;

/**
 * Factory adapter. API arguments are unwrapped to the delegate's types, and the delegate's results
 * are wrapped back into API interfaces before they are returned.
 */
public class DefaultHierarchyGraphFactoryImpl extends DefaultGraph2DFactoryImpl implements DefaultHierarchyGraphFactory
{
  private final a_2 factory;

  public DefaultHierarchyGraphFactoryImpl(a_2 factory)
  {
    super(factory);
    this.factory = factory;
  }

  @Override
  public Graph createGraph(Object hintItem)
  {
    // The hint is unwrapped as Object, so a hint of any type is accepted. Only the result is
    // narrowed, to Graph.
    return GraphBase.wrap(factory.a(GraphBase.unwrap(hintItem, Object.class)), Graph.class);
  }

  public Node createNode(Graph g, Object hintItem)
  {
    // The graph must unwrap to q, while the hint stays untyped.
    return GraphBase.wrap(factory.a(GraphBase.unwrap(g, q.class), GraphBase.unwrap(hintItem, Object.class)), Node.class);
  }

  public NodeRealizer createNodeRealizer(Object hintItem)
  {
    return GraphBase.wrap(factory.b(GraphBase.unwrap(hintItem, Object.class)), NodeRealizer.class);
  }

  /**
   * The realizer must unwrap to jc. The folder setter below has the same requirement.
   */
  public void setDefaultGroupNodeRealizer(NodeRealizer realizer)
  {
    factory.a(GraphBase.unwrap(realizer, jc.class));
  }

  public void setDefaultFolderNodeRealizer(NodeRealizer realizer)
  {
    factory.b(GraphBase.unwrap(realizer, jc.class));
  }

  public NodeRealizer getDefaultGroupNodeRealizer()
  {
    return GraphBase.wrap(factory.b(), NodeRealizer.class);
  }

  public NodeRealizer getDefaultFolderNodeRealizer()
  {
    return GraphBase.wrap(factory.c(), NodeRealizer.class);
  }

  public void setProxyNodeRealizerEnabled(boolean b)
  {
    factory.a(b);
  }

  public boolean isProxyNodeRealizerEnabled()
  {
    return factory.d();
  }
}
