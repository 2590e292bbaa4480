/*
 * A left press, with or without shift, runs beginDrag, which records the press point, shows the
 * move cursor and snapshots the selected nodes and selected edge ends. Inside one
 * beginUpdate/endUpdate pair it puts the graph on the background layer and the selected items on
 * the foreground layer. Each mouseDraggedLeft then moves the snapshot by the snapped pointer
 * delta. Release runs endDrag, and cancelEditing does the same cleanup; both restore the layer,
 * drag state and cursor, refresh label models, reactivate the parent mode and drop the snapshots.
 * moveStarted, onMove and moveFinished are hooks that subclasses can override.
 */
package app.diagram;

import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.NodeList2;
import app.util.BitUtil;
import java.awt.Cursor;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// Moves the selected nodes and edge ends by dragging
public class SelectTool extends InputMode
{    
    public SelectTool(ShapeOwner ctx)
    {
        super(ctx);
    }
    
    public SelectTool()
    { }
    
    public void mouseShiftPressedLeft(double x, double y)
    {
        beginDrag(x, y);
    }
    
    public void mousePressedLeft(double x, double y)
    {
        beginDrag(x, y);
    }
    
    public void mouseShiftReleasedLeft(double x, double y)
    {
        endDrag(x, y, true);
    }
    
    public void mouseReleasedLeft(double x, double y)
    {
        endDrag(x, y, false);
    }
    
    void endDrag(double x, double y, boolean shift)
    {
        // The total reported to moveFinished runs from the snapped press point to the snapped
        // release point, not from the sum of the onMove deltas.
        double sx = snapX(x), sy = snapY(y);
        
        DiagramGraph canv = getGraph();
        
        // Undoes the BG_LAYER type set in beginDrag.
        canv.setType(GraphView.FG_LAYER);
        view.setDragState(GraphView.NORMAL_MODE);
        
        moveFinished(sx - snapX(startX), sy - snapY(startY), sx, sy);
        
        view.setViewCursor(savedCursor);
        savedCursor = null;
        
        canv.refreshLabelModels();
        setEditing(false);
        reactivateParent();
        
        // Cleared after reactivateParent(); a new beginDrag must run before the next drag event reaches this
        // tool.
        selectedIds = null; selectedItems = null;
    }
    
    public void mouseDraggedLeft(double x, double y)
    {
        x = snapX(x); y = snapY(y);
        int nSel;
        
        DiagramGraph canv = getGraph();
        
        // Only the first drag event after beginDrag can take this branch, and only for a lone
        // selected item in grid mode; both inner paths clear dragging, so later events fall
        // through to the delta move below.
        if( dragging && isSingleItem() && view.getGridMode() )
        {
            nSel = selectedIds.size();
            
            if( nSel > 0 )      // A single node is selected
            {
                Shape3 item = canv.getRealizer(selectedIds.first());
                
                double oldX = item.getCenterX(), oldY = item.getCenterY(),
                       newX, newY;
                
                // The node is aligned to the grid at its current center, not at the pointer; the
                // center is read back after setCenter, and onMove reports the change from the old
                // center.
                newX = snapX(oldX);
                newY = snapY(oldY);
                item.setCenter(newX, newY);
                
                // onMove fires at most once: a change in x short-circuits the y test, and both
                // branches report the same x and y deltas.
                if( oldX != (newX = item.getCenterX()) )
                {
                    onMove((newX - oldX), (item.getCenterY() - oldY), x, y);
                }
                else if( oldY != (newY = item.getCenterY()) )
                {
                    onMove((newX - oldX), item.getCenterY() - oldY, x, y);
                }
            }

            if( (nSel = selectedItems.size()) > 0 )         // Some items selected
            {
                NodePoint ee = (NodePoint) selectedItems.first();     // Get the edge end
                
                // Move the edge end to the pointer
                lastX = ee.getX();   lastY = ee.getY();
                ee.setPosition(x,y);
            
                // Compares the pointer with the edge end's position before the move, so onMove
                // sees only real motion.
                if( x != lastX || y != lastY )          // Need to update
                {    onMove((x - lastX), (y - lastY), x, y);
                }
                dragging = false;
                lastX = x;   lastY = y;
            }
            else
            {
                dragging = false;
                lastX = x;   lastY = y;
            }
        }
        else
        {
            // beginDrag stores raw pointer coordinates; snapping them here keeps dx and dy
            // differences of grid positions. If snapX rounded to the nearest multiple of 10, lastX
            // 12 would become 10 and pointer 27 would become 30, giving dx 20.
            startX = snapX(startX);  startY = snapY(startY);
            lastX = snapX(lastX);    lastY = snapY(lastY);
            
            x = snapX(x);
            y = snapY(y);
            
            double dx = x - lastX, dy = y - lastY;
            
            // lastX and lastY advance only when the snapped pointer changes, so small moves inside
            // one grid cell build up until a cell boundary is crossed.
            if( dx != 0.0 || dy != 0.0 )
            {
                lastX = x;   lastY = y;
                // Edge ends are moved before nodes, both by the same delta.
                getGraph().moveLabels(selectedItems.cursor(), dx, dy);
                getGraph().moveNodes(selectedIds.cursor(), dx, dy);
                onMove(dx, dy, x, y);
            }
        }
        
        view.refresh();
    }
    
    // By default, does nothing
    protected void moveStarted(double x, double y) { }

    // By default, does nothing
    protected void onMove(double x, double y, double x2, double y2) { }

    // By default, does nothing.
    protected void moveFinished(double x, double y, double x2, double y2) { }
    
    protected NodeList2 collectSelectedNodes()
    {
        NodeList2 sel = new NodeList2();
        
        DiagramGraph canv = getGraph();
        boolean s;
        Cursor2 c = canv.nodes();
        
        // Scans every node in graph order, so the list keeps that order.
        while( c.hasCurrent() )
        {
            if( (s = canv.isNodeSelected(c.current())) )
            {
                sel.add(c.current());
            }
            
            c.advance();
        }
        return sel;
    }
    
    protected LabelList collectSelectedEdgeEnds()
    {
        LabelList sel = new LabelList();
        
        DiagramGraph canv = getGraph();
        EdgeRealizer2 edge;
        EdgeCursor2 c2 = canv.edges();
        
        // Iterate over all edges
        while( c2.hasCurrent() )
        {
            edge = canv.getRealizer( c2.current() );
            
            // Edges with no points contribute no edge ends.
            if( edge.pointCount() > 0 )
            {
                for (PortHolder l2 = edge.getLabelCursor(); l2.hasCurrent(); l2.advance())
                {   
                    if( l2.getPort().isSelected() )
                    {
                        sel.add(l2.getPort());
                    }
                }
            }
            c2.advance();
        }
        
        return sel;
    }
    
    void beginDrag(double x, double y)
    {
        DiagramGraph canv = this.getGraph();
    
        setEditing(true);
        dragging = true;
        lastX = x;  startX = x;
        lastY = y;  startY = y;
        
        view.refresh();
        // Restored by endDrag, or by cancelEditing when it is non-null.
        savedCursor = view.getViewCursor();
        view.setViewCursor( Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR) );
        // Save off the list of selected items
        selectedIds = collectSelectedNodes();
        selectedItems = collectSelectedEdgeEnds();
        // Paired with endUpdate near the end of this method, so the layer and mode changes between
        // them are applied as one update.
        canv.beginUpdate();
        canv.setType(GraphView.BG_LAYER);
        if( selectedItems.size() > 0 )   // Edges that carry a selected edge end
        {
            // One flag per edge, set for each edge that carries a selected edge end; selectedEdges
            // is built from these flags.
            EdgeMap2 selEdges
                = BitUtil.createEdgeMap( new boolean[ canv.edgeCount() ] );
            
            for (PortHolder l1 = selectedItems.cursor(); l1.hasCurrent(); l1.advance())
            {       selEdges.setBool(l1.getPort().getEdge(), true);    }
            EdgeList selectedEdges = new EdgeList( canv.edges(), selEdges );
            
            // A hash set makes each membership test in the marking pass constant time.
            Set selectionSet = new HashSet(Arrays.asList(selectedItems.toArray(new Object[0])));
            
            // Count the edge ends of all edges
            int nBits = 0;
            EdgeCursor2 c2 = canv.edges();
            while( c2.hasCurrent() )
            {
                nBits += (canv.getRealizer( c2.current() )).pointCount();
                c2.advance();
            }
        
            // One slot per edge end over all edges, in cursor order. Example: edges with 2 and 3
            // points give 5 slots, and a selected first end of the second edge sets bits[2].
            boolean[] bits = new boolean[nBits];
            // Mark the positions of the selected edge ends
            int ndx1 = 0;
            {
                EdgeCursor2 c = canv.edges();
                
                for (EdgeCursor2 c2_ = c; c2_.hasCurrent(); c2_.advance())
                {
                    PortHolder l = (canv.getRealizer( c2_.current() )).getLabelCursor();                    
                    for (PortHolder l2_ = l; l2_.hasCurrent(); l2_.advance())
                    {
                        if( selectionSet.contains( l2_.getPort() ) )
                        {       bits[ndx1] = true;
                        }
                        ++ndx1;
                    }
                }
            }

            // Selection is kept by position rather than by object: after the change event the list
            // is rebuilt from bits by walking the edges in the same order, so it holds whatever
            // port objects the edges carry after listeners have reacted.
            canv.fireEdgesChanged(selectedEdges.cursor());
            selectedItems.clear();
            
            // Reset the bit index, since it's now reused.
            ndx1 = 0;
            {
                EdgeCursor2 c = canv.edges();
                
                EdgeRealizer2 edge;
                
                while( c.hasCurrent() )
                {
                    edge = canv.getRealizer( c.current() );
                    PortHolder l = edge.getLabelCursor();
                    
                    for (PortHolder l2_ = l; l2_.hasCurrent(); l2_.advance())
                    {
                        if( bits[ndx1] )
                        {       selectedItems.add(l2_.getPort());
                        }
                        ++ndx1;
                    }
                    c.advance();
                }
            }
            
            // Only edges with a selected end return to the foreground; every other edge stays on
            // the background layer set above.
            for (EdgeCursor2 c3 = selectedEdges.cursor(); c3.hasCurrent(); c3.advance())
            {    canv.getRealizer(c3.current()).setMode(GraphView.FG_LAYER);    }
        }
        getGraph().fireNodesChanged(selectedIds.cursor());
        {
            Cursor2 c1 = selectedIds.cursor();
            while( c1.hasCurrent() )
            {
                // Selected nodes are raised to the foreground together with what setModeDeep
                // reaches through its true flag.
                canv.getRealizer( c1.current() ).setModeDeep(GraphView.FG_LAYER, true);
                c1.advance();
            }
            
            view.setDragState(GraphView.LAYER_MODE);
            canv.endUpdate();
        };
        
        moveStarted(x,y);
    }
    
    // True when exactly one node or edge end is selected
    private boolean isSingleItem()
    {
        return ( (selectedItems.size() + selectedIds.size()) == 1);
    }
    
    public void cancelEditing() throws UnsupportedOperationException
    {
        // Returns at once when no drag is in progress, so a second call does nothing.
        if( !isEditing() )
        {    return;
        }
        

        // Unlike endDrag, reports the last position the drag reached rather than a release point.
        moveFinished(lastX-startX, lastY-startY, lastX, lastY);

        getGraph().setType(GraphView.FG_LAYER);
        view.setDragState(GraphView.NORMAL_MODE);

        
        // Null when no drag has saved a cursor, in which case the view cursor is left unchanged.
        if( savedCursor != null )
        {
            view.setViewCursor(savedCursor);
            savedCursor = null;
        }
        
        view.getGraph().refreshLabelModels();
        setEditing(false);
        reactivateParent();
        
        selectedIds = null; selectedItems = null;
    }
    
    
    /**
     * start is the press point and last the last applied position; both are raw until the first
     * regular drag event snaps them.
     */
    private double startX, startY, lastX, lastY;
    /**
     * Set by beginDrag and cleared by the first grid single-item drag event.
     */
    private boolean dragging;
    /**
     * Both snapshots are null outside a drag and are filled by beginDrag.
     */
    private NodeList2 selectedIds;
    private LabelList selectedItems;
    private Cursor savedCursor;
    
    public static boolean enabled = false;
}
