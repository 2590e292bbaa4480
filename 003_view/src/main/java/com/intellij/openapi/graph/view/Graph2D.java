/*
 * Declares the graph model used by the view layer. It is a LayoutGraph whose nodes and edges carry
 * node and edge realizers. Beyond that it holds selection state for nodes, edges and bends,
 * per-node geometry and labels, registered views and drawables, and two listener lists. Node and
 * edge creation overloads can take an explicit realizer, and separate setters hold default node
 * and edge realizers. Undo support plugs in through the nested BackupRealizersHandler, which
 * Graph2DUndoManager implements.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.base.YCursor;
import com.intellij.openapi.graph.layout.EdgeLabelLayout;
import com.intellij.openapi.graph.layout.EdgeLayout;
import com.intellij.openapi.graph.layout.LayoutGraph;
import com.intellij.openapi.graph.layout.NodeLabelLayout;
import com.intellij.openapi.graph.layout.NodeLayout;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;

import java.awt.Rectangle;
import java.net.URL;
import java.util.Iterator;

public interface Graph2D extends LayoutGraph
{

  /**
   * Both createCopy and createGraph return a plain Graph, so a caller that needs the Graph2D
   * methods must cast the result.
   */
  public Graph createCopy();

  public Graph createGraph();

  public void setHierarchyManager( HierarchyManager hierarchyManager );

  public HierarchyManager getHierarchyManager();

  public Edge createEdge( Node source, Node target );

  public Edge createEdge( Node source, Node target, EdgeRealizer realizer );

  /**
   * For each end, these overloads add a reference edge and an int direction to the plain
   * source/target form; the realizer variant also fixes the new edge's realizer.
   */
  public Edge createEdge( Node source, Edge sourceReference, Node target, Edge targetReference, int sourceDirection, int targetDirection );

  public Edge createEdge( Node source, Edge sourceReference, Node target, Edge targetReference, int sourceDirection, int targetDirection, EdgeRealizer realizer );

  public Node createNode();

  public Node createNode( double x, double y );

  public Node createNode( double x, double y, String label );

  public Node createNode( double x, double y, double width, double height, String label );

  /**
   * The node creation overloads range from no arguments, to position, size and label, to a ready
   * realizer.
   */
  public Node createNode( NodeRealizer realizer );

  public Rectangle getBoundingBox();

  /**
   * The layer argument is a byte, the same type as Graph2DView's FG_LAYER and BG_LAYER constants.
   */
  public Rectangle getBoundingBox( byte layer );

  public void setLayerAll( byte layer );

  public Rectangle setLocation( double x, double y );

  public BendCursor bends();

  public void setDefaultNodeRealizer( NodeRealizer realizer );

  public void setDefaultEdgeRealizer( EdgeRealizer realizer );

  public NodeRealizer getDefaultNodeRealizer();

  public EdgeRealizer getDefaultEdgeRealizer();

  /**
   * Realizers are read and replaced per Node or Edge, while getLayout and getLabelLayout expose
   * the same elements through the layout package's NodeLayout, EdgeLayout and label-layout types.
   */
  public NodeRealizer getRealizer( Node node );

  public EdgeRealizer getRealizer( Edge edge );

  public void setRealizer( Node node, NodeRealizer realizer );

  public void setRealizer( Edge edge, EdgeRealizer realizer );

  public NodeLayout getLayout( Node node );

  public EdgeLayout getLayout( Edge edge );

  public NodeLabelLayout[] getLabelLayout( Node node );

  public EdgeLabelLayout[] getLabelLayout( Edge edge );

  /**
   * getFeature goes from a label layout to a Node or Edge, the opposite direction of
   * getLabelLayout.
   */
  public Node getFeature( NodeLabelLayout labelLayout );

  public Edge getFeature( EdgeLabelLayout labelLayout );

  public boolean isSelectionEmpty();

  public boolean isSelectionSingleton();

  /**
   * Selection is tracked separately for nodes, edges and bends, each with its own cursor and its
   * own unselect call.
   */
  public NodeCursor selectedNodes();

  public EdgeCursor selectedEdges();

  public BendCursor selectedBends();

  public void unselectAll();

  public void unselectNodes();

  public void unselectEdges();

  public void unselectBends();

  /**
   * moveNodes and moveBends take relative offsets dx and dy rather than target coordinates, and
   * the elements to move come from a cursor.
   */
  public void moveNodes( NodeCursor nodes, double dx, double dy );

  public void moveBends( BendCursor bends, double dx, double dy );

  public void removeSelection();

  public void selectBoxContent( Rectangle box );

  public void selectBoxContent( double x, double y, double width, double height );

  /**
   * The two-argument form omits the firstHitOnly flag of the three-argument form.
   */
  public HitInfo getHitInfo( double x, double y, boolean firstHitOnly );

  public HitInfo getHitInfo( double x, double y );

  public void setLabelText( Node node, String text );

  public String getLabelText( Node node );

  public void setLabelText( Edge edge, String text );

  public String getLabelText( Edge edge );

  /**
   * Each selection setter accepts either a single element or a cursor. Bends have their own
   * setters, keyed by a BendCursor, a single Edge or an EdgeCursor.
   */
  public void setSelected( Edge edge, boolean selected );

  public void setSelected( EdgeCursor edges, boolean selected );

  public void setSelected( Node node, boolean selected );

  public void setSelected( NodeCursor nodes, boolean selected );

  public void setBendsSelected( BendCursor bends, boolean selected );

  public void setBendsSelected( Edge edge, boolean selected );

  public void setBendsSelected( EdgeCursor edges, boolean selected );

  public void selectAllNodesAndBends( boolean selected );

  public boolean isSelected( Edge edge );

  public boolean isSelected( Node node );

  /**
   * Node geometry can be read as getX/getY or as a center. It is set through setCenter or
   * setLocation, which take the same node, x, y arguments but name different reference points.
   */
  public double getCenterX( Node node );

  public double getCenterY( Node node );

  public double getX( Node node );

  public double getY( Node node );

  public double getWidth( Node node );

  public double getHeight( Node node );

  public void setCenter( Node node, double x, double y );

  public void setSize( Node node, double width, double height );

  public void setLocation( Node node, double x, double y );

  public void setURL( URL url );

  public URL getURL();

  /**
   * Drawables are added and removed one at a time and read back as a YCursor.
   */
  public void addDrawable( Drawable drawable );

  public YCursor drawables();

  public void removeDrawable( Drawable drawable );

  /**
   * Views register and unregister with the graph, and one of them can be marked current.
   * updateViews has a form without arguments and a form taking x, y, width and height.
   */
  public YCursor getViews();

  public View getCurrentView();

  public void setCurrentView( View view );

  public void registerView( View view );

  public void removeView( View view );

  public void updateViews();

  public void updateViews( double x, double y, double width, double height );

  public void fitGraph2DView();

  /**
   * The handler set here has the same two backup signatures as the backupRealizers(EdgeCursor) and
   * backupRealizers(NodeCursor) overloads, with the graph added as the first argument.
   */
  public void setBackupRealizersHandler( BackupRealizersHandler handler );

  public Graph2D.BackupRealizersHandler getBackupRealizersHandler();

  public void backupRealizers();

  public void backupRealizers( EdgeCursor edges );

  public void backupRealizers( NodeCursor nodes );

  /**
   * There are two separate listener lists, each with add, remove and a raw Iterator getter.
   * fireGraph2DEvent carries a subject, a property name and old and new values, while
   * fireGraph2DSelectionEvent carries only a subject.
   */
  public void addGraph2DSelectionListener( Graph2DSelectionListener listener );

  public void removeGraph2DSelectionListener( Graph2DSelectionListener listener );

  public Iterator getGraph2DSelectionListeners();

  public void fireGraph2DSelectionEvent( Object subject );

  public void addGraph2DListener( Graph2DListener listener );

  public void removeGraph2DListener( Graph2DListener listener );

  public Iterator getGraph2DListeners();

  public void fireGraph2DEvent( Object subject, String propertyName, Object oldValue, Object newValue );

  /**
   * Callback that receives the Graph2D itself plus the edges or nodes to back up;
   * Graph2DUndoManager implements it.
   */
  public static interface BackupRealizersHandler
  {

    public void backupRealizers( Graph2D graph, EdgeCursor edges );

    public void backupRealizers( Graph2D graph, NodeCursor nodes );
  }
}
