/*
 * Adapts a TemplateModelFactory to the DefaultHierarchyGraphFactory interface. Each call unwraps
 * its arguments through GraphBase, forwards them to the factory given at construction, and wraps
 * any result back into the interface type. The superclass receives the same factory, so both
 * layers share the factory and its state.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.table.Graph2;
import app.diagram.editor.TemplateModelFactory;
import app.diagram.Shape3;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.view.DefaultGraph2DFactoryImpl;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.DefaultHierarchyGraphFactory;

public class DefaultHierarchyGraphFactoryImpl extends DefaultGraph2DFactoryImpl implements DefaultHierarchyGraphFactory
{
  /**
   * Kept here as well as in super so that the hierarchy calls below can reach the template and
   * content-first methods on the same factory instance.
   */
  private final TemplateModelFactory factory;

  public DefaultHierarchyGraphFactoryImpl(TemplateModelFactory factory)
  {
    super(factory);
    this.factory = factory;
  }

  @Override
  public Graph createGraph(Object hintItem)
  {
    // The hint is unwrapped only to Object, so a hint of any type reaches locate. The located
    // graph is then wrapped as Graph.
    return GraphBase.wrap(factory.locate(GraphBase.unwrap(hintItem, Object.class)), Graph.class);
  }

  public Node createNode(Graph g, Object hintItem)
  {
    // The graph must unwrap to Graph2, while the hint stays untyped.
    return GraphBase.wrap(factory.resolve(GraphBase.unwrap(g, Graph2.class), GraphBase.unwrap(hintItem, Object.class)), Node.class);
  }

  public NodeRealizer createNodeRealizer(Object hintItem)
  {
    return GraphBase.wrap(factory.makeModel(GraphBase.unwrap(hintItem, Object.class)), NodeRealizer.class);
  }

  /**
   * The realizer must unwrap to Shape3. The folder setter below has the same requirement.
   */
  public void setDefaultGroupNodeRealizer(NodeRealizer realizer)
  {
    factory.setGroupTemplate(GraphBase.unwrap(realizer, Shape3.class));
  }

  /**
   * The folder realizer goes into the factory's node template, and the group realizer goes into
   * its group template. The getters below read the same two slots, so getDefaultFolderNodeRealizer
   * wraps back whatever was set here.
   */
  public void setDefaultFolderNodeRealizer(NodeRealizer realizer)
  {
    factory.setNodeTemplate(GraphBase.unwrap(realizer, Shape3.class));
  }

  public NodeRealizer getDefaultGroupNodeRealizer()
  {
    return GraphBase.wrap(factory.getGroupTemplate(), NodeRealizer.class);
  }

  public NodeRealizer getDefaultFolderNodeRealizer()
  {
    return GraphBase.wrap(factory.getNodeTemplate(), NodeRealizer.class);
  }

  /**
   * The proxy flag is the factory's content-first setting. isProxyNodeRealizerEnabled reads that
   * same setting, so the two calls always agree.
   */
  public void setProxyNodeRealizerEnabled(boolean enabled)
  {
    factory.setContentFirst(enabled);
  }

  public boolean isProxyNodeRealizerEnabled()
  {
    return factory.isContentFirst();
  }
}
