package app.diagram.editor;

import app.table.ChangeListener2;
import app.table.Graph2;
import app.table.Node2;
import app.diagram.Connection;
import app.diagram.DefaultGraphFactory;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.diagram.GraphSelectionListener;
import app.diagram.GroupShape;

import java.util.Iterator;

/** A Factory class that creates dummy models for nodes based on preconfigured templates. */
public class TemplateModelFactory extends DefaultGraphFactory {
  private Shape3 nodeTemplate,groupTemplate;
  private int instanceCount;
  private boolean contentFirst;

  /** Creates a new instance of TemplateModelFactory which uses two templates with size 100x60.*/
  public TemplateModelFactory() {
    instanceCount = 0;
    contentFirst = false;
    initTemplates();
  }

  /**
   * Creates a graph and copies the listeners and realizers of the given object into it.
   */
  public Graph2 locate(Object node) {
    // The graph from super.locate must be a DiagramGraph, or this cast throws.
    DiagramGraph g = (DiagramGraph)super.locate(node);
    copyContents(g,node);
    return g;
  }

  /**
   * Registers the source's own listener objects on the child; an object that is not a Graph passes
   * nothing.
   */
  protected void copyContents(DiagramGraph child, Object node){
    if (node instanceof Graph2){
      for (Iterator i = ((Graph2)node).changeListeners(); 
      i.hasNext();){
        child.addListener ((ChangeListener2)i.next());
      }
    }
    // Only a DiagramGraph also passes property and selection listeners and its node and edge
    // realizers.
    if (node instanceof DiagramGraph){
      DiagramGraph g = (DiagramGraph)node;
      for (Iterator i = g.getPropertyListenerIterator(); i.hasNext();){
        child.addPropertyListener((Connection) i.next());
      }
      for (Iterator i = g.getSelectionListenerIterator(); i.hasNext();){
        child.addSelectionListener((GraphSelectionListener)i.next());
      }
      child.setNodeRealizer (g.getNodeRealizer());
      child.setEdgeRealizer (g.getEdgeRealizer());
    }
  }
  
  /**
   * Creates a node in the given graph that uses a model made by makeModel.
   */
  public Node2 resolve(Graph2 context, Object node) {
    // context must be a DiagramGraph.
    return ((DiagramGraph)context).createNode( makeModel(node));
  }

  /** Creates a group model holding copies of both templates; the node template is selected when node is null. */
  public Shape3 makeModel(Object node){
    GroupShape ret = new DelegatingCell();
    // Children are copies, so each call yields fresh shapes from the same template.
    Shape3 modelNode = getNodeTemplate().copy();
    ret.addChild(modelNode);
    Shape3 modelSelected = getGroupTemplate().copy();
    ret.addChild(modelSelected);
    ret.setSelected(node==null ? modelNode : modelSelected);
    instanceCount++;
    // contentFirst is false by default, so by default the group is dropped and only the selected
    // copy is returned.
    return contentFirst ? ret : ret.getSelected();
  }
  
  void initTemplates(){
    GroupInsetsNodeRealizer r1 = new GroupInsetsNodeRealizer();
    r1.setSize (100,60);
    r1.setFillColor (new java.awt.Color(0xf8ecc9));
    r1.setType((byte)6);
    r1.setFitted(false);
    this.nodeTemplate=r1;
    
    GroupInsetsNodeRealizer r2 = new GroupInsetsNodeRealizer();
    r2.setSize (100,60);
    r2.setFillColor (new java.awt.Color(0xf8ecc9));
    r2.setType((byte)6);
    // Differs from the node template only in being fitted.
    r2.setFitted(true);
    this.groupTemplate=r2;
  }
  
  /**
   * Affects only later makeModel calls; a null template makes makeModel throw.
   */
  public void setNodeTemplate(Shape3 nodeTemplate) {
    this.nodeTemplate = nodeTemplate;
  }
  public void setGroupTemplate(Shape3 groupTemplate) {
    this.groupTemplate = groupTemplate;
  }
  public Shape3 getNodeTemplate() {
    return nodeTemplate;
  }
  public Shape3 getGroupTemplate() {
    return groupTemplate;
  }

  public static int defaultCount=0;
  public void setContentFirst(boolean contentFirst) {
    this.contentFirst = contentFirst;
  }

  public boolean isContentFirst() {
    return contentFirst;
  }

}
