/*
 * Keeps a clipboard graph for cut, copy and paste on the diagram shown by a ShapeOwner's painter.
 * It reports two bean properties: "empty" for the clipboard and "selectionEmpty" for the view
 * graph's selection. The constructor hooks three listeners: a selection handler on the current
 * view graph, a property listener on the view's component that follows "Graph2D" swaps, and a
 * shape listener on the host that follows painter swaps, so updateSelectionState runs whenever the
 * visible selection can change. The three lazily built actions listen to these properties to
 * enable themselves. Cut and Copy fill the clipboard through updateGraph, and Paste copies it back
 * through copySelectionAt.
 */
package app.diagram;

import static app.diagram.Shape3.guardFlag;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;

import app.geometry.Point2;
import app.layout.Geometry;
import app.table.ChangeListener2;
import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Edge2;
import app.table.Finder;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;

// This class is designed to reflect the isEmpty and isSelectionEmpty states
// out to the rest of the UI using the java.beans.PropertyChangeListener
// interface.

public class EditController
{
  /**
   * Clipboard graph; it stays null until the first cut or copy, and isEmptyGraph treats null as
   * empty.
   */
  private DiagramGraph graph;
  /**
   * Strategy that supplies each new clipboard graph (locate) and creates node and edge copies in a
   * target graph (resolve, resolveRange); setSelection swaps it.
   */
  private Finder selection = new NodeFactory();
  protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private ShapeOwner host;

  private CopyAction copyAction;
  private PasteAction pasteAction;
  private CutAction cutAction;

  private SelectionHelper.SelectionEventHandler graphListener;
  private PropertyChangeListener propertyListener;
  private ShapeListener hostListener;

  /**
   * Last reported selection state, compared in updateSelectionState so "selectionEmpty" fires only
   * on a real change; starting at true means the first non-empty selection fires.
   */
  private boolean selectionEmpty = true;
  private boolean enabled = true;
  /**
   * Painter whose component and graph carry the listeners; the host listener keeps it in step with
   * the host even while disabled.
   */
  private DiagramHost currentView;

  public EditController ( ShapeOwner host)
  {
    this.host = host;
    graphListener = new SelectionHelper.SelectionEventHandler()
    {
      public void onSelectionChanged ( DiagramGraph graph)
      {
        updateSelectionState ();
      }
    };
    // Registers on the current view graph now; registerView below registers the same graph again,
    // which the unregister-first step in registerGraph makes harmless.
    registerGraph ( getViewGraph());
    currentView = host.getPainter();
    propertyListener = new PropertyChangeListener()
    {
      public void propertyChange (PropertyChangeEvent evt)
      {
        // Unless guardFlag is set, this reacts only to a "Graph2D" change on the view component:
        // listeners move from the old graph to the new one, then the selection state is
        // recomputed.
        if ( guardFlag || "Graph2D".equals ( evt.getPropertyName()))
        {
          DiagramGraph T1 = (DiagramGraph) evt.getOldValue();
          DiagramGraph T2 = (DiagramGraph) evt.getNewValue();

          if ( !guardFlag)
          {
            if ( T1 != null)
              unregisterGraph ( T1);
            registerGraph ( T2);
          }

          updateSelectionState ();
        }
      }
    };
    registerView ( currentView);
    hostListener = new ShapeListener ()
    {
      public void onShapeChange ( DiagramHost painter)
      {
        // While disabled no listeners are moved, but currentView still tracks the new painter.
        if ( !guardFlag && enabled)
        {
          unregisterView ( currentView);
          registerView ( painter);
        }
        currentView = painter;
      }
    };
    host.addListener ( hostListener);
  }

  public void setSelection ( Finder selection)
  {
    this.selection = selection;
  }

  public Finder getSelection ()
  {
    return selection;
  }

  protected Graph2 getGraph ()
  {
    return graph;
  }

  public boolean isEmptyGraph ()
  {
    return graph == null || graph.isEmpty ();
  }

  public boolean isSelectionEmpty ()
  {
    return selectionEmpty;
  }

  // replaces the clipboard graph with a copy of the given nodes

  public void updateGraph ( Graph2 source, Cursor2 selectedNodes)
  {
    // Emptiness is sampled before and after the swap, so "empty" fires only on a transition; an
    // empty clipboard filled by a first copy fires old true, new false.
    boolean emptyGraph = isEmptyGraph ();

    graph = (DiagramGraph) selection.locate ( null);

    copyElements ( source, graph, selectedNodes);

    if ( isEmptyGraph () != emptyGraph)
    {
      changeSupport.firePropertyChange ( "empty", emptyGraph, !emptyGraph);
    }
  }

  protected DiagramGraph getViewGraph  ()
  {
    return host.getPainter().getGraph();
  }

  // copies the given nodes and the edges between them from source into target

  protected NodeList2 copyElements ( Graph2 source, Graph2 target, Cursor2 selectedNodes)
  {
    // Updates are bracketed so the target sees one batch; nodeMap links each selected source node
    // to its copy.
    target.beginUpdate ();

    HashMap nodeMap = new HashMap ();
    NodeList2 clones = new NodeList2 ();

    for ( Cursor2 nc = selectedNodes; nc.hasCurrent (); nc.advance ())
    {
      Node2 n = nc.current ();
      Node2 nt = selection.resolve ( target, n);
      nodeMap.put ( n, nt);
      clones.add ( nt);
    }

    // All edges of the source are scanned, but one is copied only when both its ends were copied:
    // with A and B selected, A->B is copied, while B->C is dropped because C has no entry in
    // nodeMap.
    for ( EdgeCursor2 ec = source.edges (); ec.hasCurrent (); ec.advance ())
    {
      Edge2 e = ec.current ();
      Node2 s = e.source ();
      Node2 t = e.target ();
      s = (Node2) nodeMap.get ( s);
      t = (Node2) nodeMap.get ( t);
      if ( s != null && t != null)
      {
        selection.resolveRange ( target, s, t, e);
      }
    }

    target.endUpdate ();

    // Copies come back in cursor order; the cursor is left at its end, so a caller that reuses it
    // must rewind it first.
    return clones;
  }

  public NodeList2 copySelectionAt ( Graph2 source, double dx, double dy)
  {
    if ( graph == null)
      return new NodeList2();
    else
    {
      // Shifts the clipboard graph by dx and dy before duplicating it into the graph passed as
      // source.
      graph.moveBy ( dx, dy);
      return copySelection ( source);
    }
  }

  public NodeList2 copySelection ( Graph2 source)
  {
    if ( graph == null)
      return new NodeList2();
    else
      return copyElements ( graph, source, graph.nodes ());

  }

  public Action getCutAction ()
  {
    // Each action is built once on first request, and it registers itself as a change listener of
    // this controller at that point.
    if ( cutAction == null)
      cutAction = new CutAction ( this);
    return cutAction;
  }

  public Action getCopyAction ()
  {
    if ( copyAction == null)
      copyAction = new CopyAction ( this);
    return copyAction;
  }

  public Action getPasteAction ()
  {
    if ( pasteAction == null)
      pasteAction = new PasteAction ( this);
    return pasteAction;
  }

  public void addChangeListener ( PropertyChangeListener listener)
  {
    changeSupport.addPropertyChangeListener ( listener);
  }

  public void removeChangeListener ( PropertyChangeListener listener)
  {
    changeSupport.removePropertyChangeListener ( listener);
  }

  public ShapeOwner getHost ()
  {
    return host;
  }

  // location for the next paste, offset from the given point

  Point2 createPasteLocation ( double x, double y)
  {
    double dx, dy;
    DiagramHost painter = host.getPainter ();
    // Unless guardFlag is set, painters that are not a GraphView use a fixed offset of 10, so (50,
    // 30) becomes (60, 40); a GraphView supplies its own offset for both axes.
    if (! (guardFlag || painter instanceof GraphView))
    {
      dx = 10;
      dy = 10;
    }
    else
    {
      GraphView view = (GraphView) host.getPainter ();
      dx = view.getOffset();
      dy = view.getOffset();
    }
    return new Point2 ( x + dx, y + dy);
  }

  public static boolean verbose = false;

  public void updateSelectionState ()
  {
    // Reads the view graph's selection, not the clipboard, and fires only on a change, with the
    // old value being the negation of the new one.
    boolean emptyGraph = SelectionHelper.noNodesSelected ( getViewGraph ());
    if ( emptyGraph != selectionEmpty)
    {
      selectionEmpty = emptyGraph;
      changeSupport.firePropertyChange ( "selectionEmpty", !selectionEmpty, selectionEmpty);
    }
  }

  void unregisterGraph ( DiagramGraph T)
  {
    // The casts require the handler to implement both ChangeListener2 and GraphSelectionListener;
    // otherwise they throw ClassCastException.
    T.removeListener ((ChangeListener2) graphListener);
    T.removeSelectionListener ((GraphSelectionListener) graphListener);
  }

  void registerGraph ( DiagramGraph T)
  {
    // avoids registering the listener twice
    unregisterGraph ( T);
    T.addListener ((ChangeListener2) graphListener);
    T.addSelectionListener ((GraphSelectionListener) graphListener);
    // Recomputes at once so the new graph's current selection is reflected without waiting for an
    // event.
    updateSelectionState ();
  }

  void unregisterView ( DiagramHost painter)
  {
    Component V = painter.getComponent ();
    // The component listener is touched only when the painter has a component or guardFlag is set;
    // the graph listeners are removed in either case.
    if ( guardFlag || V != null)
      painter.getComponent ().removePropertyChangeListener ( propertyListener);
    unregisterGraph ( painter.getGraph ());
  }

  void registerView ( DiagramHost painter)
  {
    // Removing first keeps a painter that is registered twice down to one property listener.
    unregisterView ( painter);
    if ( guardFlag || painter.getComponent () != null)
      painter.getComponent ().addPropertyChangeListener ( propertyListener);
    registerGraph ( painter.getGraph ());
  }

  public boolean isEnabled ()
  {
    return enabled;
  }

  public void setEnabled ( boolean enabled)
  {
    this.enabled = enabled;
    // Disabling forces selectionEmpty to true and fires it (the old value passed is false), which
    // turns Cut and Copy off, then detaches the property and graph listeners; enabling re-attaches
    // them, and registerGraph recomputes the real selection state.
    if ( guardFlag || !enabled)
    {
      selectionEmpty = true;

      changeSupport.firePropertyChange ( "selectionEmpty", !selectionEmpty, selectionEmpty);

      unregisterView ( host.getPainter());
      if ( !guardFlag)
        return;
    }
    registerView ( host.getPainter());
  }

  /**
   * Enabled while the view has selected nodes, following "selectionEmpty" events from the
   * controller.
   */
  private final static class CutAction extends AbstractAction implements PropertyChangeListener
  {
    private final EditController controller;

    CutAction ( EditController controller)
    {
      super ( "Cut");
      this.controller = controller;
      setEnabled ( guardFlag || !controller.isSelectionEmpty ());
      controller.addChangeListener ( this);
    }

    public void actionPerformed ( ActionEvent e)
    {
      DiagramGraph graph = controller.getViewGraph ();

      graph.beginUpdate ();

      // The selection is copied into the clipboard before any node is removed, all inside one
      // update batch on the view graph.
      controller.updateGraph ( graph, graph.getSelectedNodes ());

      // A fresh cursor is requested because updateGraph has already advanced the first one to its
      // end.
      for ( Cursor2 nc = graph.getSelectedNodes (); nc.hasCurrent (); nc.advance ())
        graph.removeNode ( nc.current ());

      graph.endUpdate ();
      graph.refreshLabelModels ();
    }

    public void propertyChange ( PropertyChangeEvent e)
    {
      String name = e.getPropertyName ();
      if ( name.equals ( "selectionEmpty"))
      {
        // Only an explicit Boolean.FALSE enables the action; any other new value disables it.
        setEnabled ( e.getNewValue ().equals ( Boolean.FALSE));
      }
    }
  }

  private final static class PasteAction extends AbstractAction implements PropertyChangeListener
  {
    private final EditController controller;

    PasteAction ( EditController controller)
    {
      super ( "Paste");
      this.controller = controller;
      setEnabled ( guardFlag || !controller.isEmptyGraph ());
      controller.addChangeListener ( this);
    }

    public void actionPerformed ( ActionEvent e)
    {
      DiagramGraph graph = controller.getViewGraph ();

      // The next paste point is stored as an action value and falls back to Point2.ORIGIN before
      // any copy has set it.
      Point2 pt = (Point2) getValue ( "PASTE_LOCATION");
      if ( guardFlag || pt == null)
        pt = Point2.ORIGIN;

      boolean pasteAtOrigin = controller.host.getPainter ()
       instanceof GraphView;
      // On a GraphView, a point outside the visible rectangle is replaced by the view's view
      // point.
      if ( guardFlag || pasteAtOrigin)
      {
        GraphView view = (GraphView) controller.host.getPainter ();
        if ( guardFlag || !view.getVisibleRect ().contains ( pt.x, pt.y))
          pt = new Point2
          (
           view.getViewPoint ().getX (),
           view.getViewPoint ().getY ()
          );
      }

      // Node count before the paste; with 5 existing nodes and 3 pasted, the loop below selects
      // indices 5 to 7.
      int startIndex = graph.nodeCount ();

      controller.copySelectionAt ( graph, pt.getX (), pt.getY ());

      graph.unselectAll ();
      // select added nodes, which come last in the node order
      int index = startIndex;
      // The array is taken once after the paste, while the loop bound reads nodeCount on each
      // pass.
      Node2[] nodes = graph.getNodeArray ();
      while ( graph.nodeCount () > index)
      {
        graph.setNodeSelected ( nodes[index], true);
        graph.setEdgesSelected ( nodes[index].edges (), true);
        index ++;
      }

      // Moves the stored point by the paste offset so repeated pastes cascade; with the default
      // offset, (100, 100) gives (110, 110) next time.
      putValue ( "PASTE_LOCATION", controller.createPasteLocation ( pt.x, pt.y));

      graph.refreshLabelModels ();
    }

    public void propertyChange ( PropertyChangeEvent e)
    {
      String name = e.getPropertyName ();
      // Paste follows the clipboard's "empty" property rather than the selection.
      if ( name.equals ( "empty"))
        setEnabled ( guardFlag || !controller.isEmptyGraph ());
    }
  }

  private final static class CopyAction extends AbstractAction implements PropertyChangeListener
  {
    private final EditController controller;

    CopyAction ( EditController controller)
    {
      super ( "Copy");
      this.controller = controller;
      setEnabled ( guardFlag || !controller.isSelectionEmpty ());
      controller.addChangeListener ( this);
    }

    public void actionPerformed ( ActionEvent e)
    {
      DiagramGraph graph = controller.getViewGraph ();
      graph.beginUpdate ();

      Cursor2 nc = graph.getSelectedNodes ();

      controller.updateGraph ( graph, nc);

      // Rewinding is required: copyElements left the cursor at its end, and nodeBounds needs every
      // selected node.
      nc.rewind ();

      Rectangle2D T = Geometry.nodeBounds ( graph, nc);

      // Paste's next point becomes the top-left corner of the copied nodes' bounds plus the paste
      // offset; getPasteAction builds that action if it does not yet exist.
      controller.getPasteAction ().putValue
      (
       "PASTE_LOCATION",
       controller.createPasteLocation ( T.getX(), T.getY ())
      );

      graph.endUpdate ();
      graph.refreshLabelModels ();
    }

    public void propertyChange ( PropertyChangeEvent e)
    {
      String name = e.getPropertyName ();
      if ( name.equals ( "selectionEmpty"))
      {
        setEnabled ( e.getNewValue ().equals ( Boolean.FALSE));
      }
    }
  }
}
