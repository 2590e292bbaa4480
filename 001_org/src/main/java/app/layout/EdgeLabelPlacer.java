package app.layout;

import app.graph.layout2.DataKeys;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.geometry.Point2;

/**
 * Moves the end points of edges onto the shapes registered for the edge ends
 * after the core layout algorithm has run.
 */
public class EdgeLabelPlacer extends LayoutAlgorithm implements Terminator{
    protected double tolerance = 0.2;
    
    public static boolean debugMode = false;
    
    /**
     * Creates a new <code>EdgeLabelPlacer</code> with given <code>coreLayouter</code>
     *
     * @param coreLayouter the core layout algorithm of this layout
     */    
    public EdgeLabelPlacer(final Layouter2 coreLayouter) {
        super(coreLayouter);
    }
    
    /**
     *  Creates a new <code>EdgeLabelPlacer</code>.
     */
    public EdgeLabelPlacer() {
        super(null);
    }

    /** As a label stage, the layouter it runs around is its core layouter. */
    public void setParent(final Layouter2 parent) {
        setCoreLayouter(parent);
    }

    public Layouter2 getParent() {
        return getCoreLayouter();
    }
    
    /**
     * Checks whether this layout algorithm can be applied to the specified gr.
     *
     * <p>Returns <b>false</b> for a missing graph. Otherwise, if this layout has
     * no core layout algorithm, the method returns <b>true</b>, else it returns
     * whether the core layout algorithm can be applied to the gr.</p>
     *
     * @param gr the gr to be layouted
     * @return whether this layout can be applied to the specified gr.
     * @see #layout
     */
    public boolean canLayout(final GraphView gr) {
        if (gr != null) {
            if (getCoreLayouter() == null)
                return true;
            if (getCoreLayouter().canLayout(gr))
                return true;
        }
        return false;
    }
    
    /**
     * Lays out the gr. Delegates the task to the core layout algorithm, if
     * any is set, and then adjusts the edge end points.
     *
     * @param gr graph to be laid out.
     */
    public void layout(final GraphView gr) {
        final Layouter2 coreLevel = getCoreLayouter();
        // With tracing enabled the core is skipped, but end points are still adjusted.
        if (!GraphView.tracingEnabled && coreLevel != null){
            coreLevel.layout(gr);
        }
        placeEdgeLabels(gr);
    }
    
    
    // ----- protected utility methods -------------------------------------------
    
    /**
     * Traverses the graph and moves the end points of each edge onto the
     * shapes registered for its ends.
     */
    protected void placeEdgeLabels(final GraphView graph) {
        Edge2 edge;
        final DataProvider2 mapSource = graph.getDataProvider(EdgeEndShape.sourceKey);
        final DataProvider2 mapTarget = graph.getDataProvider(EdgeEndShape.targetKey);
        
        final DataProvider2 targetLabelMap =
                graph.getDataProvider(DataKeys.TARGET_CONSTRAINT_KEY);
        
        final DataProvider2 sourceLabelMap =
                graph.getDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY);
        
        for (EdgeCursor2 edges = graph.edges(); edges.hasCurrent();) {
            edge = edges.current();
            final EdgeLayout r = graph.getEdgeRealizer(edge);
            Node2 node;
            EdgeEndShape shape = null;
            // An end moves only when a shape is registered and its label anchor is not inverted.
            if(mapSource!=null && !hasVisibleLabel(sourceLabelMap, edge))
                shape = (EdgeEndShape)mapSource.get(edge);
            if(shape!=null) {
                node = edge.source();
                // The direction runs from the first bend, or from the target point when there are
                // no bends, towards the source point; the ray passed to intersect starts at
                // that point relative to the source node location.
                final Point2 source = r.bendCount()>0 ? r.getBend(0) : graph.getEdgeTarget(edge);
                final Point2 target = graph.getEdgeSource(edge);
                final double dx1 = target.x - source.x;
                final double dy1 = target.y - source.y;
                double len1 = Math.sqrt(dx1*dx1 + dy1*dy1);
                // Skips nearly coincident points, which would divide by almost zero.
                if(len1 > 0.001) {
                    final double dx = dx1/len1;
                    final double dy = dy1/len1;
                    final Point2 nodeLL = graph.getNodeLocation(node);
                    final Point2 np = shape.intersect(
                            graph.getNodeCenterX(node),
                            target.x - nodeLL.x, target.y - nodeLL.y,
                            dx, dy);
                    // only change if target locations differ > tolerance!
                    if (np != null &&
                            !isWithinTolerance(nodeLL.x+np.x,
                            nodeLL.y+np.y, 
                            target.x, target.y)
                            ) {
                        // v is the distance of the new point from the line through source along
                        // the unit direction; above 0.001 the old point is kept as a bend, so the
                        // path still passes through it.
                        final double v = Math.abs(dy *
                                (nodeLL.x+np.x - source.x) -
                                dx * (nodeLL.y+np.y - source.y));
                        if(v > 0.001) {
                            // insert the old end point as the first bend
                            r.addBend(target.x, target.y);
                            // Shifts all bends up by one so the old point becomes bend 0. Example:
                            // bends [B0, B1] become [B0, B1, T], then [B0, B0, B1], then [T, B0,
                            // B1].
                            for(int i = r.bendCount()-1; i > 0; i--) {
                                final Point2 last = r.getBend(i-1);
                                r.setBend(i, last.x, last.y);
                            }
                            r.setBend(0, target.x, target.y);
                        }
                        // np is relative to the node location, like the offsets passed to
                        // intersect, and is stored without adding nodeLL back.
                        graph.setEdgeSourcePoint(edge, np);
                    }
                }
            }


            shape = null;
            node = null;
            if(mapTarget != null && !hasVisibleLabel(targetLabelMap, edge)) {
                shape = (EdgeEndShape)mapTarget.get(edge);
            }
            if(shape != null) {
                // Mirrors the source end using the last bend, or the source point when there are
                // no bends; here the old point is appended as the last bend.
                final Point2 source = r.bendCount()>0 ? r.getBend(r.bendCount()-1) : graph.getEdgeSource(edge);
                final Point2 target = graph.getEdgeTarget(edge);
                final double dx1 = target.x - source.x;
                final double dy1 = target.y - source.y;
                double len1 = Math.sqrt(dx1*dx1 + dy1*dy1);
                if(!GraphView.tracingEnabled && len1 > 0.001) {
                    final double dx = dx1/len1;
                    final double dy = dy1/len1;
                    node = edge.target();
                    final Point2 nodeLL = graph.getNodeLocation(node);
                    final Point2 np = shape.intersect(
                            graph.getNodeCenterX(node),
                            target.x - nodeLL.x, target.y - nodeLL.y,
                            dx, dy);
                    if(GraphView.tracingEnabled) break;
                    // only change if target locations differ > tolerance!
                    if (np != null && !isWithinTolerance(nodeLL.x+np.x,
                            nodeLL.y+np.y, target.x, target.y)) {
                        final double v = Math.abs( dy * (nodeLL.x+np.x - source.x) - dx * (nodeLL.y+np.y - source.y));

                        if(v > 0.001) {
                            r.addBend(target.x, target.y);
                        }

                        graph.setEdgeTargetPoint(edge, np);
                    }
                }
            }
            edges.advance();
            if(GraphView.tracingEnabled) break;
        }
    }
    
    
    
    // ----- utility methods -----------------------------------------------------
    
    protected boolean isWithinTolerance(final double xp, final double yp, final double x, final double y) {
        // Both axes must differ by less than tolerance. Example with 0.2: differences of 0.1 and
        // 0.3 count as different, so the end point moves.
        return ((Math.abs(xp - x) < tolerance)) && ((Math.abs(yp - y) < tolerance));
    }
    
    boolean hasVisibleLabel(final DataProvider2 labelMap, final Edge2 edge)
    {
      // True only for a strong Anchor (a port constraint that fixes the end); a missing map or any
      // other value gives false.
      return (labelMap == null) ? false :
          (labelMap.get(edge) instanceof Anchor) ? ((Anchor) labelMap.get(edge)).isFixed() : false;
    }
    
}
