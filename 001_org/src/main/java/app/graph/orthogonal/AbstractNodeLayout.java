/*
 * Places the nodes of a layered graph row by row. positionRows stacks the rows vertically: each
 * row is as tall as its tallest node, each node is centred vertically within its row, and the next
 * row starts after a gap that is at least layerSpacing. assignLayers stores the graph, fills
 * nodeOffsets, lets a subclass place the nodes through assignPositions, and then drops the
 * offsets. The weight getters widen a node's box by per-side border values taken from the graph's
 * providers. The static cancelled flag is read once when each method starts, and while it is set
 * the loops do not run.
 */
package app.graph.orthogonal;

import app.geometry.Point2;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.BitUtil;

public abstract class AbstractNodeLayout implements DrawerSettings
{
    /**
     * Horizontal gap between neighbouring nodes, passed to Graphs as its spacing.
     */
    protected double nodeSpacing = 20;
    /**
     * Smallest vertical gap below a row in positionRows.
     */
    protected double layerSpacing = 60;
    protected double margin = 5;
    protected double shift = 0;

    /**
     * Checked for each node by the weight getters, where any non-null entry makes that side's
     * extra 0, and passed to Graphs.compute; it must be set before either of them runs.
     */
    protected Storage2 weights;

    protected Object keyAttr;
    protected GraphView graph;
    /**
     * For each node, the horizontal distance to its right neighbour in its row; it exists only
     * between computeOffsets and clearOffsets.
     */
    protected Storage2 nodeOffsets;

    /**
     * Shared by every instance and subclass; each method copies it on entry, so a change takes
     * effect only at the next call.
     */
    static public boolean cancelled=false;
    

    /**
     * Stores the value as margin, which computeOffsets hands to Graphs.
     */
    public void setRightBorder(double margin) {
        this.margin = margin;
    }

    /**
     * Stores the value as shift.
     */
    public void setTopBorder(double top) {
        shift = top;
    }

    public double getMargin() {
        return margin;
    }

    public double getShift() {
        return shift;
    }
        
    /**
     * Stores the value as nodeSpacing.
     */
    public void setLeftBorder(double spacing) {
        nodeSpacing = spacing;
    }

    /**
     * Stores the value as layerSpacing.
     */
    public void setBottomBorder(double spacing) {
        layerSpacing = spacing;
    }

    public void setLayerIndices(Storage2 weights) {
        this.weights = weights;
    }

    public double getNodeSpacing() {
        return nodeSpacing;
    }

    public double getLayerSpacing() {
        return layerSpacing;
    }
    
    public void setKeyAttr(Object key) {
        keyAttr = key;
    }

    /**
     * Turns each row into a cursor and hands them all to positionRows; an empty array still
     * reaches positionRows and does nothing there.
     */
    public void layoutRows(GraphView graph, NodeList2[] layers)
    {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        Cursor2[] layerCursors = new Cursor2[layers.length];
        for(int i = 0; i < layers.length; i++) {
            layerCursors[i] = layers[i].cursor();
			if(cancel) return;
        }
        positionRows(graph, layerCursors);
    }

    public void positionRows(GraphView graph, Cursor2[] layers)
    {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        // Holds each row's height, the height of its tallest node.
        double[] layerY = new double[layers.length];

        double currBaseY = 0;
        for(int i = 0; i < layers.length; ++i) {
			if(cancel) break;

            double maxHeight = 0;
            
            Cursor2 nodes = layers[i];
            
            for(nodes.rewind(); nodes.hasCurrent() && !cancel; nodes.advance()) {
                maxHeight =
                    Math.max(maxHeight,graph.getNodeHeight(nodes.current()));
            }
            layerY[i] = maxHeight;
            
            // center each node vertically within its row
            for(nodes.rewind(); nodes.hasCurrent() && !cancel; nodes.advance()) {
                // Example: in a row 30 high, a node 10 high gets deltaY 10, so it sits at
                // currBaseY+10; its x is kept.
                double deltaY =
                    (layerY[i]-graph.getNodeHeight(nodes.current()))/2;
                graph.setNodeLocation(nodes.current(),
                                      new Point2(graph.getNodeX(nodes.current()),
                                                 currBaseY+deltaY));
            }
            double gap = getLayerSpacing();

            // the gap below a row grows to the largest value the key provides for its edges
            DataProvider2 sizeKey = keyAttr != null ?
                graph.getDataProvider(keyAttr) : null;
            // The gap only grows: a key value below layerSpacing leaves it unchanged.
            if(sizeKey != null && !cancel) {
                for (nodes.rewind(); nodes.hasCurrent() && !cancel; nodes.advance()) {
                    for(EdgeCursor2 edges = nodes.current().edges(); edges.hasCurrent() && !cancel;
                        edges.advance()) {
                        gap = Math.max(gap,
                                       sizeKey.getDouble(edges.current()));
                    }
                }
            }
            // Example: rows with tallest nodes of 30 and 50 and a gap of 60 put row 0 at y 0 and
            // row 1 at y 90.
            currBaseY += layerY[i] + gap;
            // Leaves the cursor at its start so the caller can walk it again.
            nodes.rewind();
			if(cancel) break;
        }
    }

    /**
     * The graph must be stored before computeOffsets reads it, and the offsets are cleared only
     * after assignPositions has used them.
     */
    public void assignLayers(GraphView graph, NodeList2[] rows,
                             DataProvider2 indegrees)
    {
        this.graph = graph;
        computeOffsets(rows);
        assignPositions(rows, indegrees);
        clearOffsets();
    }

    protected abstract void assignPositions(NodeList2[] rows,
                                            DataProvider2 indegrees);

    /**
     * The min, max and extent values all include the border extras from the weight getters.
     */
    public double getMinX(Node2 v) {
        return graph.getNodeX(v)-getLeftWeight(v);
    }
    
    public double getMaxX(Node2 v) {
        return
            graph.getNodeX(v)+graph.getNodeWidth(v)+getRightWeight(v);
    }

    public double getMinY(Node2 v) {
        return graph.getNodeY(v)-getTopWeight(v);
    }
    
    public double getMaxY(Node2 v) {
        return
            graph.getNodeY(v)+graph.getNodeHeight(v)+getBottomWeight(v);
    }

    public double getExtentX(Node2 v) {
        return graph.getNodeWidth(v)+getLeftWeight(v)+getRightWeight(v);
    }

    public double getExtentY(Node2 v) {
        return graph.getNodeHeight(v)+getTopWeight(v)+getBottomWeight(v);
    }

    /**
     * Returns 0 when weights holds an entry for v; otherwise it returns the LEFT_BORDER provider's
     * value, or 0 when the graph has no such provider. The other three getters work the same way.
     */
    public double getLeftWeight(Node2 v) {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        DataProvider2 data = weights;
        if(!cancel && weights.get(v) != null) return 0;

   	    if(!cancel) data = graph.getDataProvider(LEFT_BORDER);
		
        return (cancel || data != null ? data.getDouble(v) : 0);
    }

    public double getRightWeight(Node2 v) {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        DataProvider2 data = weights;
        if(!cancel && weights.get(v) != null) return 0;
        
        if(!cancel) data = graph.getDataProvider(RIGHT_BORDER);
        return (cancel || data != null ? data.getDouble(v) : 0);
    }

    public double getTopWeight(Node2 v) {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        DataProvider2 data = weights;
        if(!cancel && weights.get(v) != null) return 0;
        
        if(!cancel) data = graph.getDataProvider(TOP_BORDER);
		return (cancel || data != null ? data.getDouble(v) : 0);
    }

    public double getBottomWeight(Node2 v) {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        DataProvider2 data = weights;
        if(!cancel && weights.get(v) != null) return 0;
        
        if(!cancel) data = graph.getDataProvider(BOTTOM_BORDER);
        return (cancel || data != null ? data.getDouble(v) : 0);
    }

    /**
     * The distance from the widened left edge to the centre; example: width 40 and a left extra of
     * 5 give 25.
     */
    public double getLeftCenter(Node2 v) {
        return graph.getNodeWidth(v)/2 + getLeftWeight(v);
    }
    
    public double getRightCenter(Node2 v) {
        return graph.getNodeWidth(v)/2 + getRightWeight(v);
    }
    
    public double getTopCenter(Node2 v) {
        return graph.getNodeHeight(v)/2 + getTopWeight(v);
    }
    
    public double getBottomCenter(Node2 v) {
        return graph.getNodeHeight(v)/2 + getBottomWeight(v);
    }

    protected void computeOffsets(NodeList2[] layers)
    {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        DataProvider2 rightKey = graph.getDataProvider(RIGHT_BORDER);
        DataProvider2 leftKey = graph.getDataProvider(LEFT_BORDER);
        DataProvider2 offsets = graph.getDataProvider(NODE_DISTANCE);
            
        // Starts with one zeroed double per node.
        nodeOffsets = BitUtil.createNodeMap(new double[graph.nodeCount()]);
        // Without an NODE_DISTANCE provider, offsets are computed from margin, nodeSpacing and
        // weights. Otherwise they are copied from the key.
        if(!cancel && offsets == null)
        {
            Graphs helper = new Graphs();
            helper.setMargin(getMargin());
            helper.setSpacing(getNodeSpacing());
            helper.compute(graph, layers, weights, nodeOffsets);
        }
        else
        {
			// With a NODE_DISTANCE provider present, each node's base offset is its value.
			for(Cursor2 nodes = graph.nodes(); nodes.hasCurrent() && !cancel; nodes.advance()) {
				Node2 node = nodes.current();
				nodeOffsets.setDouble(node, offsets.getDouble(node));
			}
        }
		
        // widen the offset between neighbours by their right and left extras
        for(int i = 0; i < layers.length && !cancel; i++) {
            Cursor2 nodes = layers[i].cursor();
            // Empty rows are skipped; the last node of a row keeps its base offset.
            if(nodes.hasCurrent() && !cancel) {
                Node2 prev = nodes.current();
                nodes.advance();
                while(nodes.hasCurrent() && !cancel)
				{
					Node2 next = nodes.current();
					
					// Example: a base offset of 20, a right extra of 3 on prev and a left extra of
					// 4 on next give 27.
					double offset = nodeOffsets.getDouble(prev);
					if(rightKey != null && !cancel)
						offset += rightKey.getDouble(prev);
					if(leftKey != null && !cancel)
						offset += leftKey.getDouble(next);
					
					nodeOffsets.setDouble(prev,offset);
					prev = next;
					
					nodes.advance();
				}
			}
		}			
    }

    /**
     * Usable only while assignLayers runs, after computeOffsets and before clearOffsets.
     */
    protected double getNodeOffset(Node2 node) {
        return nodeOffsets.getDouble(node);
    }

    protected void clearOffsets() {
        nodeOffsets = null;
    }
}
