/*
 * Mouse editing mode for a diagram graph. Each left press runs startPress, which picks at the
 * cursor and records a STATE_ value for what was hit, together with the hit result and the press
 * position. The release handlers switch on that state to change the selection, and they act only
 * when no drag happened since the press. mouseDraggedLeft switches on the same state and hands the
 * gesture to one of the sub-tools through firePopup. A press must come before any drag or release,
 * because those handlers read the state, hitInfo, pressedNode and dragged fields that startPress
 * sets. mouseMoved picks tooltips and cursors, and the sub-tools come from overridable factory
 * methods that the setters can replace.
 */
package app.diagram;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeList;
import app.table.Node2;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Most boolean flags below are only stored by their setters and read by the event handlers, so
 * changing one takes effect on the next mouse event.
 */
public class EditMode2 extends InputMode
{
	/**
	 * Node under the cursor at the last press, or null; isPressOnNode reads it while a drag is in
	 * progress.
	 */
	protected Node2 pressedNode;
	/**
	 * Reset to false by startPress and set by the first drag event; both release handlers return
	 * early while it is true, so a drag never also changes the selection on release.
	 */
	private boolean dragged;
	private Cursor cursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
	protected InputMode childTool;
	protected InputMode nodeTool;
	protected InputMode moveTool;
	protected InputMode selectTool;
	protected InputMode dragTool;
	protected InputMode sideTool;
	protected InputMode deleteTool;
	protected InputMode editor;
	protected InputMode contextTool;
	protected InteractionTool handler;
	boolean selectable = true;
	boolean connectable = true;
	boolean draggable	= true;
	boolean resizable = true;
	boolean rotatable = true;
	boolean altEnabled = true;
	boolean pasteEnabled = true;
	boolean deletable = true;
	boolean autoLabel = true;
	boolean editable = true;
	boolean hoverEnabled = true;
	boolean showNodeTips = false;
	boolean showEdgeTips = false;
	/**
	 * Holds one of the STATE_ constants; it keeps its value from one press until the next
	 * startPress.
	 */
	private int state;
	/**
	 * Press coordinates; the edge branch of mouseDraggedLeft builds its point here rather than at
	 * the current drag position.
	 */
	private double pressX;
	private double pressY;
	/**
	 * Pick result taken at press time and read by mouseDraggedLeft; mouseMoved declares a local of
	 * the same name instead.
	 */
	private HitCollector hitInfo;
	
	/**
	 * startPress checks in this priority: a hot spot on a selected node (PASTE), a label (LINK), a
	 * node (EDGE if selected, else NODE), a section (RESIZE if selected, else MOVE), an edge
	 * (LABEL if selected, else ROTATE), a port (HANDLE), a bend (ANNOTATION), and otherwise NONE.
	 */
	static final int STATE_NONE     = 0;
	static final int STATE_NODE     = 1;
	static final int STATE_EDGE     = 2;
	static final int STATE_MOVE     = 3;
	static final int STATE_RESIZE   = 4;
	static final int STATE_ROTATE   = 5;
	static final int STATE_LABEL    = 6;
	static final int STATE_HANDLE   = 7;
	static final int STATE_ANNOTATION = 8;
	static final int STATE_PASTE   = 9;
	static final int STATE_LINK   = 10;
	
	/**
	 * Both constructors call initTools, so every tool field is filled before any event arrives.
	 */
	public EditMode2( ShapeOwner owner)
	{
		super(owner);
		setName("EDIT_MODE");
		initTools();
	}
	
	public EditMode2()
	{
		setName("EDIT_MODE");
		initTools();
	}
	
	/**
	 * Because this runs from the constructor, a subclass override of a create method runs before
	 * that subclass's own field initializers.
	 */
	private void initTools()
	{
		nodeTool = createNodeTool();
		moveTool = createMoveTool();
		selectTool = createSelectTool();
		dragTool = createDragTool();
		sideTool = createSideTool();
		deleteTool = createDeleteTool();
		childTool = createChildTool();
		editor = createEditTool();
		contextTool = createContextTool();
		handler = createHandler();
	}
	
	protected InputMode createNodeTool()
	{
		return new NodeResizeMode();
	}
	
	protected InteractionTool createHandler()
	{
		return new InteractionTool();
	}
	
	protected InputMode createDeleteTool()
	{
		return new DeleteTool();
	}
	
	protected InputMode createContextTool()
	{
		return new ContextTool();
	}
	
	protected InputMode createSideTool()
	{
		return new SideTool();
	}
	
	protected InputMode createDragTool()
	{
		return new SelectTool();
	}
	
	protected InputMode createSelectTool()
	{
		return new EditorMode();
	}
	
	protected InputMode createMoveTool()
	{
		return new SelectionBoxMode();
	}
	
	/**
	 * Starting with no child tool makes isInsertMode true whenever paste is enabled, so right
	 * presses go to the context tool.
	 */
	protected InputMode createChildTool()
	{
		return null;
	}
	
	/**
	 * With no editor, mouseClicked and editNode do nothing until setEditor supplies one.
	 */
	protected InputMode createEditTool()
	{
		return null;
	}

	/**
	 * Deactivation only reaches the superclass; on activation the view gets its flags and this
	 * mode's cursor, and is then refreshed.
	 */
	public void setActive( boolean bool )
	{
		super.setActive( bool);
		if( !bool)
			return;
		view.setViewFlags(20,30);
		view.setViewCursor( getCursor() );
		view.refresh(); 
	}
	

	public void setAutoLabel( boolean value )
	{
		autoLabel = value;
	}
	
	public void setSelectable( boolean value )
	{
		selectable = value;
	}

	public void setEditable( boolean value )
	{
		editable = value;
	}

	public void setConnectable( boolean value )
	{
		connectable = value;
	}

	/**
	 * The flag is forwarded only to the select tool present now, and only if it is an EditorMode;
	 * a tool set later through setSelectTool does not receive it.
	 */
	public void setDraggable( boolean value )
	{
		draggable = value;
		if( selectTool instanceof EditorMode )
		{
			( (EditorMode)selectTool).setDraggingEnabled(value);
		}
	}

	public void setRotatable( boolean value )
	{
		rotatable = value;
	}

	public void setResizable( boolean value )
	{
		resizable = value;
	}

	public void setDeletable( boolean value )
	{
		deletable = value;
	}
		
	public void setPasteEnabled( boolean value )
	{
		pasteEnabled = value;
	}
	
	public void setAltEnabled( boolean value )
	{
		altEnabled = value;
	}
	
	public void setHoverEnabled( boolean value )
	{
		hoverEnabled = value;
	}
	
	public boolean isSelectable()
	{
		return selectable;
	}
	
	public boolean isEditable()
	{
		return editable;
	}

	public boolean isConnectable()
	{
		return connectable;
	}

	public boolean isDraggable()
	{
		return draggable;
	}

	public boolean isResizable()
	{
		return resizable;
	}
		
	public boolean isDeletable()
	{
		return deletable;
	}
	
	public boolean isHoverEnabled()
	{
		return hoverEnabled;
	}

	public boolean isRotatable()
	{
		return rotatable;
	}
	
	public boolean isPasteEnabled()
	{
		return pasteEnabled;
	}

	/**
	 * True only while paste is enabled and no child tool is set.
	 */
	public boolean isInsertMode()
	{
		if( pasteEnabled && childTool == null)
			return true;
		return false;
	}
	
	public boolean isAltEnabled()
	{
		return altEnabled;
	}

	public void setShowNodeTips( boolean value )
	{
		showNodeTips = value;
	}
	
	public boolean isShowNodeTips()
	{
		return showNodeTips;
	}

	public void setShowEdgeTips( boolean value )
	{
		showEdgeTips = value;
	}
	
	public boolean isShowEdgeTips()
	{
		return showEdgeTips;
	}

	public InputMode getEditor()
	{
		return editor;
	}


	public void setEditor( InputMode editor )
	{
		this.editor = editor;
	}
	
	public InputMode getChildTool()
	{
		return childTool;
	}
	
	public void setChildTool( InputMode tool )
	{
		this.childTool = tool;
	}
	
	public InputMode getDragTool()
	{
		return dragTool;
	}

	public void setDragTool( InputMode value )
	{
		dragTool = value;
	}

	public InteractionTool getHandler()
	{
		return handler;
	}


	public void setHandler( InteractionTool handler )
	{
		this.handler = handler;
	}

		
	public InputMode getSelectTool()
	{
		return selectTool;
	}


	public void setSelectTool( InputMode selectTool )
	{
		this.selectTool = selectTool;
	}

	

	public InputMode getMoveTool()
	{
		return moveTool;
	}

	public void setMoveTool( InputMode moveTool )
	{
		this.moveTool = moveTool;
	}

	public void mousePressedLeft( double x, double y )
	{
		startPress( x, y, false );
	}
	
	public void mouseShiftPressedLeft( double x, double y )
	{
		startPress( x, y, true );
	}
	
	/**
	 * With shift held, the handlers add to or remove from the selection instead of replacing it;
	 * for example, a shift-click on a selected node (STATE_EDGE) deselects just that node.
	 */
	public void mouseShiftReleasedLeft( double x, double y )
	{
		DiagramGraph graph = getGraph();
		if( dragged )
			return;

		switch( state )
		{
			case STATE_NONE:
				finishRelease( graph, x, y, true );
				break;
			case STATE_NODE:
				applyNodeOperation( graph, getLastHitInfo().firstNode(), false, x, y, true );
				break;
			case STATE_EDGE:
				applyNodeOperation( graph, getLastHitInfo().firstNode(), true, x, y, true );
				break;
			case STATE_MOVE:
				applyHandleOperation( graph, getLastHitInfo().firstSection(), false, x, y, true );
				break;
			case STATE_RESIZE:
				applyHandleOperation( graph, getLastHitInfo().firstSection(), true, x, y, true );
				break;
			case STATE_ROTATE:
				applyEdgeOperation( graph, getLastHitInfo().firstEdge(), false, x, y, true );
				break;
			case STATE_LABEL:
				applyEdgeOperation( graph, getLastHitInfo().firstEdge(), true, x, y, true );
				break;
			default:
				break;
		}
	}	

	/**
	 * A plain click makes the hit item the only selection; a click on an already selected item
	 * leaves the selection unchanged.
	 */
	public void mouseReleasedLeft( double x, double y )
	{
		DiagramGraph graph = getGraph();
		if( dragged )
			return;

		switch( state )
		{
			case STATE_NONE:
				finishRelease( graph, x, y, false );
				break;
			case STATE_NODE:
				applyNodeOperation( graph, getLastHitInfo().firstNode(), false, x, y, false );
				break;
			case STATE_EDGE:
				applyNodeOperation( graph, getLastHitInfo().firstNode(), true, x, y, false );
				break;
			case STATE_MOVE:
				applyHandleOperation( graph, getLastHitInfo().firstSection(), false, x, y, false );
				break;
			case STATE_RESIZE:
				applyHandleOperation( graph, getLastHitInfo().firstSection(), true, x, y, false );
				break;
			case STATE_ROTATE:
				applyEdgeOperation( graph, getLastHitInfo().firstEdge(), false, x, y, false );
				break;
			case STATE_LABEL:
				applyEdgeOperation( graph, getLastHitInfo().firstEdge(), true, x, y, false );
				break;
			default:
				break;
		}
	}
	
	/**
	 * With the modifier, toggle deselects the last-hit node; otherwise the node is added only
	 * while no edge is selected. Without the modifier, the onNodeDeselected hook runs first even
	 * for an unselected node, then the node becomes the sole selection.
	 */
	protected void applyNodeOperation( DiagramGraph graph, Node2 node, boolean toggle, double x, double y, boolean useModifier )
	{
		if( useModifier )
		{
			if( toggle )
				SelectionHelper.deselectNode( graph, getLastHitInfo().firstNode() );
			else if( !graph.getSelectedEdges().hasCurrent() )
				SelectionHelper.selectNode( graph, getLastHitInfo().firstNode() );
			graph.refreshLabelModels();
		}
		else
		{
			onNodeDeselected( node );
			
			if( toggle )
				return;
			
			graph.unselectAll();
			SelectionHelper.selectNode( graph, node );
			graph.refreshLabelModels();
		}
	}
	
	/**
	 * With the modifier and an edge already selected, a click on an unselected point flips the
	 * selection of that point's edge instead of selecting the point.
	 */
	protected void applyHandleOperation( DiagramGraph graph, NodePoint point, boolean toggle, double x, double y, boolean useModifier )
	{
		if( useModifier )
		{
			if( toggle )
				point.setSelected(false);
			else if( !graph.getSelectedEdges().hasCurrent() )
				point.setSelected(true);
			else 
			{
				graph.setEdgeSelected(point.getEdge(),!graph.isEdgeSelected(point.getEdge()));
			}
			graph.refreshLabelModels();

		}
		else
		{
			if( toggle )
				return;
			
			graph.unselectAll();
			point.setSelected(true);
			graph.refreshLabelModels();
		}
	}

	/**
	 * With the modifier and nodes or labels selected, the edge's label ports are switched as one
	 * group. For example, with pointCount 3 and 3 ports selected, all of them are deselected; with
	 * 2 selected, all 3 are selected. When neither nodes nor labels are selected, the last-hit
	 * edge is added.
	 */
	protected void applyEdgeOperation( DiagramGraph graph, Edge2 edge, boolean toggle, double x, double y, boolean useModifier )
	{
		if( useModifier )
		{
			if( toggle )
				graph.setEdgeSelected( edge, false );
			else if( graph.getSelectedNodes().hasCurrent() || graph.getSelectedLabels().hasCurrent() )
			{
				EdgeRealizer2 realizer = graph.getRealizer( edge );
				if( realizer.pointCount() > 0 )
				{
					int num = 0;
					for( PortHolder ph = realizer.getLabelCursor(); ph.hasCurrent(); ph.advance() )
					{
						if( ph.getPort().isSelected())
							num++;
					}
						
					// all labels selected: deselect them, otherwise select them all
					if( num == realizer.pointCount() )
					{
						for( PortHolder ph = realizer.getLabelCursor(); ph.hasCurrent(); ph.advance() )
						{
							ph.getPort().setSelected(false);
						}
					}
					else
					{
						for( PortHolder ph = realizer.getLabelCursor(); ph.hasCurrent(); ph.advance() )
						{
							ph.getPort().setSelected(true);
						}
					}
				}
			}
			else 
			{
				graph.setEdgeSelected(getLastHitInfo().firstEdge(),true);
			}
			graph.refreshLabelModels();
		}
		else
		{
			if( toggle )
				return;
			
			graph.unselectAll();
			graph.setEdgeSelected( edge, true );
			graph.refreshLabelModels();
		}
	}
	
	
	/**
	 * A click on empty space clears a non-empty selection and stops there, so it takes a second
	 * click on an empty selection to create a node. A modifier click on empty space does nothing.
	 */
	protected void finishRelease( DiagramGraph graph, double x, double y, boolean useModifier )
	{
		if( useModifier )
			return;
		if( !graph.isSelectionEmpty() )
		{
			graph.unselectAll();
			graph.refreshLabelModels();
			return;
		}
		if( !isSelectable() )
			return;
		
		// The editing flag brackets node creation and the onNodeSelected hook.
		setEditing( true );
		
		Node2 node = this.findNodeAt( graph, x, y );
		if( node != null )
		{
			graph.refreshLabelModels();
			onNodeSelected( node );
		}
		
		setEditing( false );
	}
	
	/**
	 * pick runs on every drag event. leftDrag is true only for the first drag event after a press,
	 * and most branches act only then. The NONE, PASTE and LINK branches, and the first two tool
	 * hand-offs for NODE, fire on every event.
	 */
	public void mouseDraggedLeft( double x, double y )
	{
		DiagramGraph graph = getGraph();
		pick(x,y);
		boolean leftDrag = !dragged;
		dragged = true;
		
		switch( state )
		{
			case STATE_NONE:
				if( getMoveTool() == null )
					return;
				firePopup( getMoveTool(), lastPressEvent, lastDragEvent, null);
				return;

			// A press on an unselected node goes to the move tool if isPressOnNode fails, and
			// otherwise to the select tool when connectable. A connectable mode without a select
			// tool stops here; a non-connectable one selects the node alone and passes the drag to
			// the drag tool.
			case STATE_NODE:
				if( !isPressOnNode( lastPressEvent, lastDragEvent ))
				{
					if( getMoveTool() != null )
					{
						firePopup( getMoveTool(), lastPressEvent, lastDragEvent, null);
						return;
					}
				}
				if( isConnectable() )
				{
					if( getSelectTool() != null )
					{
						firePopup( getSelectTool(), lastPressEvent, lastDragEvent, null);
						return;
					}
				}
				if( isConnectable() )
					return;
				if( !leftDrag )
					return;
				graph.unselectAll();
				SelectionHelper.selectNode( graph, hitInfo.firstNode() );
				if( !isRotatable() )
					return;
				if( dragTool == null )
					return;
				firePopup( dragTool, lastPressEvent, lastDragEvent, null);
				return;
				
			// The press was on a node or point that was already selected, so the existing
			// selection is kept and dragged as a whole.
			case STATE_EDGE:
			case STATE_RESIZE:
				if( !leftDrag )
					return;
				if( graph.isSelectionEmpty() )
					return;
				if( !isRotatable() )
					return;
				if( dragTool == null )
					return;
				firePopup( dragTool, lastPressEvent, lastDragEvent, null);
				return;

			// An unselected section becomes the only selected item among sections, nodes and edges
			// before the drag tool takes over.
			case STATE_MOVE:
				if( !leftDrag )
					return;
				graph.unselectNodes();
				graph.unselectEdges();
				hitInfo.firstSection().setSelected(true);
				if( !isRotatable() )
					return;
				if( dragTool == null )
					return;
				firePopup( dragTool, lastPressEvent, lastDragEvent, null);
				return;

			// The pressed edge becomes the sole selection. A point is then created on it at the
			// press position and reported through onHandleChanged before the drag tool is started.
			case STATE_ROTATE:
			case STATE_LABEL:
				if( !leftDrag )
					return;
				if( !draggable )
					return;
				graph.unselectAll();
				graph.refreshLabelModels();
				Edge2 edge = hitInfo.firstEdge();
				EdgeList selection = new EdgeList( edge );
				graph.setEdgesSelected( selection.cursor(), true );
				NodePoint rp = pointAt( graph, edge, pressX, pressY );
				if( rp == null )
					return;
				rp.setSelected(true);
				onHandleChanged( graph, edge, rp, pressX, pressY );
				if( !isRotatable() )
					return;
				firePopup( dragTool, lastPressEvent, lastDragEvent, null);
				return;
				
			// Ports and bends are gated by the resizable flag and go to the side tool with an
			// empty selection.
			case STATE_HANDLE:
			case STATE_ANNOTATION:
				if( !leftDrag )
					return;
				if( !isResizable() )
					return;
				if( sideTool == null )
					return;
				graph.unselectAll();
				firePopup( sideTool, lastPressEvent, lastDragEvent, null);
				return;
				
			// A drag that started on a selected node's hot spot goes to the node tool, which is a
			// NodeResizeMode by default.
			case STATE_PASTE:
				if( nodeTool == null )
					return;
				firePopup( nodeTool, lastPressEvent, lastDragEvent, null);
				return;
	
			case STATE_LINK:
				if( !isDeletable() )
					return;
				if( deleteTool == null )
					return;
				firePopup( deleteTool, lastPressEvent, lastDragEvent, null);
				return;

			default:
				return;
		}
	}
	
	
	/**
	 * The point comes from the edge's realizer at the given coordinates.
	 */
	protected NodePoint pointAt( DiagramGraph graph, Edge2 edge, double x, double y )
	{
		EdgeRealizer2 realizer = graph.getRealizer( edge );
		return realizer.createPoint(x, y );
	}
	
	/**
	 * Despite its name, this creates a new node at the snapped position. With autoLabel, an empty
	 * label on a realizer that has handles becomes the node count taken after creation, so adding
	 * to a graph of 4 nodes gives the label 5.
	 */
	protected Node2 findNodeAt( DiagramGraph graph, double x, double y )
	{
		double dx = snapX(x);
		double dy = snapY(y);
		Node2 node = graph.createNode(dx,dy);
		if( autoLabel )
		{
			if( graph.getRealizer( node ).getHandleCount() > 0 && "".equals( graph.getNodeLabel(node)))
				graph.setNodeLabel( node, Integer.toString( graph.nodeCount() ) );
		}
		
		graph.refreshLabelModels();
		return node;
	}
	
	
	/**
	 * In insert mode the context tool gets the press; otherwise the child tool gets it, if one is
	 * set.
	 */
	public void mousePressedRight( double x, double y )
	{
		if( isInsertMode() )
		{
			if( contextTool == null )
				return;
			firePopup( contextTool, lastPressEvent, null, null);
			return;
		}

		InputMode tool = getChildTool();
		if( tool != null )
			firePopup( tool, lastPressEvent, null, null);
	}

	/**
	 * Checks run in order and the first match wins: a hover target from the handler, then the
	 * tooltip, then a move cursor over a selected node's shape, a hand cursor over an edge, a
	 * resize cursor at a selected node's hot spot, the delete tool's cursor over a label, and
	 * finally the default cursor.
	 */
	public void mouseMoved(double x, double y) {
		DiagramGraph graph = getGraph();
		HitCollector hitInfo = pick(x, y);
		Cursor2 co = graph.getSelectedNodes();
		
		InteractionTool txtPort = getHandler();
		if( isHoverEnabled() && ( txtPort != null )) {
			SelectionModel2 port = txtPort.findTarget(view,  x,  y, hitInfo);
			if (port != null) {
				txtPort.attachTarget( port);	
				view.setToolTipText( null);
				view.setViewCursor( getCursor());
				firePopup( txtPort, null, null, null);
				txtPort.mouseMoved(lastMoveEvent);
				
				// skip node tool cursor
				return;
			}
		}
		String toolTip = null;
		if (hitInfo.firstNode() != null) {
			if (isShowNodeTips())
				toolTip = getNodeTip(hitInfo.firstNode());
		}
		else if ((hitInfo.firstEdge() != null) && (isShowEdgeTips())) {
			toolTip = getEdgeTip(hitInfo.firstEdge());
		}
		boolean checkHandles;
		// Both branches compute checkHandles the same way; an empty tip is turned into null so no
		// empty tooltip is shown.
		if (toolTip == null) {
			view.setToolTipText(toolTip);
			checkHandles = isRotatable();
		}
		else {
			if (toolTip.length() < 1) {
				toolTip = null;
			}
			view.setToolTipText(toolTip);
			checkHandles = isRotatable();
		}
		
		// This loop can leave the selected-node cursor at its end, which is why the hot-spot loop
		// below rewinds it first.
		if (checkHandles) {
			for (; co.hasCurrent(); co.advance()) {
				Shape3 shape = graph.getRealizer(co.current());
				if (shape.containsPoint(x,y)) {
					view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					return;
				}
			}
		}
		if (isDraggable() && hitInfo.firstEdge() != null ) {
			view.setViewCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			return;
		}

		Node2 node; Shape3 shape;
		if (isAltEnabled()) {
			for (co.rewind(); co.hasCurrent(); co.advance()) {
				node = co.current();
				shape = graph.getRealizer(node);
				// 8 means no hot spot at this position
				if (shape.hitZone(x,y) != 8) {
					// The resize cursor is chosen from the same hit-zone code that was tested.
					view.setViewCursor(NodeResizeMode.cursorFor(shape.hitZone(x,y)));
					return;
				}
			}
		}

		if (isDeletable() && (hitInfo.firstLabel() != null ))
		{
			// A delete tool that is not a DeleteTool leaves the current cursor unchanged.
			if (!(getDeleteTool() instanceof DeleteTool))
				return;
			view.setViewCursor(((DeleteTool) getDeleteTool()).getHoverCursor());
			return;
		}
		view.setViewCursor(getCursor());
	}
			
	
	/**
	 * Only a double click on a node starts editing, and only while an editor is set and not
	 * already editing.
	 */
	public void mouseClicked( double x, double y )
	{
		if( !editable )
			return;
		
		if( editor == null )
			return;
		
		if( editor.isEditing())
			return;

		Node2 node = pick( x, y ).firstNode();
		if( node == null)
			return;
		
		if( isDoubleClick( node, lastPressEvent, lastReleaseEvent, lastClickEvent ))
			editNode( node, lastClickEvent );
	}
	

		
	
	/**
	 * Returns the handler's attachTarget result, and the handler is started only when that is
	 * true. The result is false for a null model, disabled hover or a missing handler.
	 */
	public boolean dispatchInteraction( SelectionModel2 model )
	{
		if( model != null && isHoverEnabled())
		{
			if( handler == null )
				return false;
			boolean result = handler.attachTarget( model );
			if( result )
				firePopup( handler, null, null, null);
					
			return result;
		}
		return false;
	}
	
	
	/**
	 * The hot-spot scan goes through every node but counts only selected ones, so a hot spot on an
	 * unselected node never gives STATE_PASTE.
	 */
	private void startPress( double x, double y, boolean useModifier )
	{
		hitInfo = pick(x,y);
		dragged = false;
		pressX=x;
		pressY=y;
		DiagramGraph graph = getGraph();
		if( isAltEnabled() )
		{
			for( Cursor2 nc = graph.nodes(); nc.hasCurrent(); nc.advance())
			{
				Shape3 shape = graph.getRealizer( nc.current());
				// 8 means no hot spot at this position
				if( shape.isSelected() && shape.hitZone(x,y) != 8 )
				{
					state = STATE_PASTE;
					return;
				}
			}
		}
		
		Port p2 = hitInfo.firstLabel();
		if( p2 != null)
		{
			state = STATE_LINK;
			return;
		}
			
		
		// pressedNode is assigned only when the earlier label and hot-spot checks did not return.
		pressedNode = hitInfo.firstNode();
		if( pressedNode != null )
		{
			if( graph.isNodeSelected(pressedNode) )
				state = STATE_EDGE;
			else
				state = STATE_NODE;
			return;
		}
				
		NodePoint rp = hitInfo.firstSection();
		if( rp == null)
		{
			Edge2 edge = hitInfo.firstEdge();
			if( edge != null )
			{
				if( graph.isEdgeSelected(edge))
					state = STATE_LABEL;
				else
					state = STATE_ROTATE;
			}
			else
			{
				Connector oh = hitInfo.firstPort();
				if( oh == null)
				{
					Annotation annotation = hitInfo.firstBend();
					if( annotation != null)
						state = STATE_ANNOTATION;
					else
						state = STATE_NONE;
				}
				else
					state = STATE_HANDLE;
			}
		}
		else
		{
			if( rp.isSelected() )
				state = STATE_RESIZE;
			else	
				state = STATE_MOVE;
		}
		
	}
	
	/**
	 * A node's tooltip is its label; an empty label shows no tooltip because mouseMoved turns it
	 * into null.
	 */
	protected String getNodeTip( Node2 node )
	{
		return getGraph().getNodeLabel(node);
	}
	
	/**
	 * Gives the text of the edge's first annotation, or null when the edge has none, which means
	 * no tooltip.
	 */
	protected String getEdgeTip( Edge2 edge )
	{
		EdgeRealizer2 realizer = getGraph().getRealizer(edge);
		if( realizer.getAnnotationCount() <=0)
			return null;

		return realizer.getAnnotation(0).getText();
	}
	
	/**
	 * These hooks do nothing here; subclasses override them to react to selection and handle
	 * changes.
	 */
	protected void onNodeSelected( Node2 node )
	{
	}
	
	protected void onHandleChanged( DiagramGraph graph, Edge2 edge, NodePoint rp, double x, double y )
	{
	}
	
	protected void onNodeDeselected( Node2 node )
	{
	}
	
	public InputMode getContextTool()
	{
		return contextTool;
	}


	public InputMode getSideTool()
	{
		return sideTool;
	}
	
	
	public void setContextTool( InputMode value )
	{
		contextTool = value;
	}


	public void setSideTool( InputMode sideTool )
	{
		this.sideTool = sideTool;
	}

	public InputMode getDeleteTool()
	{
		return deleteTool;
	}

	public void setDeleteTool( InputMode deleteTool )
	{
		this.deleteTool = deleteTool;
	}


	public InputMode getNodeTool()
	{
		return nodeTool;
	}

	public void setNodeTool( InputMode nodeTool )
	{
		this.nodeTool = nodeTool;
	}

	/**
	 * The end event is ignored; the result is true only for a recorded press on a node that is not
	 * selected now.
	 */
	protected boolean isPressOnNode( MouseEvent start, MouseEvent end )
	{
		if( pressedNode == null || start == null )
			return false;
		
		if( getGraph().isNodeSelected( pressedNode ) )
			return false;
		return true;
	}
	
	/**
	 * The click count must be exactly 2, so a triple click with a count of 3 does not start
	 * editing.
	 */
	protected boolean isDoubleClick( Node2 node, MouseEvent start, MouseEvent end, MouseEvent click )
	{
		int count = click.getClickCount();
		return count == 2;
	}


	public Cursor getCursor()
	{
		return cursor;
	}


	public void setCursor( Cursor cursor )
	{
		this.cursor = cursor;
	}

	
	/**
	 * A TreeNodeEditor is started only if it has an editor for this node; if its editNode fails,
	 * editing is cancelled and false is returned. Any other editor is started and counted as a
	 * success.
	 */
	protected boolean editNode( Node2 node, EventObject trigger )
	{
		if( !editable || editor == null)
			return false;
		
		if( editor instanceof TreeNodeEditor)
		{
			TreeNodeEditor tne = (TreeNodeEditor)editor;
			if( !tne.hasEditor(node))
				return false;
			
			firePopup( tne, null, null, null);
			if( !tne.editNode( node, trigger ))
			{
				tne.cancelEditing();
				return false;
			}
			return true;
		}
		else
		{
			firePopup( editor, null, null, null);
			return true;
		}
	}
	
	public static boolean verbose = false;

}
