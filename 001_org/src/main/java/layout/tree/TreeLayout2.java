package layout.tree;

import app.flow.DegreeChecks;
import app.geometry.Point2;
import app.layout.AbstractLayouter;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.GraphException;
import app.table.Node2;
import app.table.Storage2;

import java.util.Comparator;

/**
 * Lays out a tree either by delegating to TreeLayout or by per-node placement through EdgeRouting,
 * depending on the current settings.
 */
public class TreeLayout2 extends AbstractLayouter
{
    public static final int STRATEGY_TOP = 0;

    public static final int STRATEGY_CENTER = 1;

    public static final int STRATEGY_BOTTOM = 2;

    public static final int ROOT_TOP = 0;

    public static final int ROOT_BOTTOM = 1;

    static final double DEFAULT_MIN_RATIO = 0.3d;
    static final double DEFAULT_MAX_RATIO = 0.5d;

    private Comparator comparator;
    private int placerType;
    private int mode;
    private double nodeSpacing = 20.0d;
    private double levelSpacing = 40.0d;
    private boolean compact;
    private boolean balanced;
    private double minRatio = 0.3d;
    private double maxRatio = 0.5d;
    private AbstractLayout.Matrix orientation = AbstractLayout.Matrix.IDENTITY;

    /** Returns <code>true</code> if this layouter is able to process the specified graph. */
    public boolean isApplicable(GraphView graph)
    {
        return DegreeChecks.isTree(graph);
    }

    /**
     * Throws GraphException when DegreeChecks rejects the graph as a tree, before any node is
     * moved.
     */
    public void applyLayout(GraphView graph)
    {
        if (!isApplicable(graph))
            throw new GraphException("Graph is not a tree");
        if (useSimpleLayout())
        {
            layoutNodes(graph);
            return;
        }
        applySettings(graph);
    }

    /**
     * Returns <code>true</code> if the current settings differ from the defaults in a way that requires the
     * per-node placement of {@link #layoutNodes(GraphView)}.
     */
    private boolean useSimpleLayout()
    {
        // Returns false only when orientation is IDENTITY, compact and balanced are off, maxRatio
        // is exactly 0.5, and either mode is not 1 or minRatio is exactly 0.3. Every other
        // maxRatio returns true. For example, mode 1, minRatio 0.4 and maxRatio 0.5 give true.
        if (orientation != AbstractLayout.Matrix.IDENTITY)
            return true;
        if (compact)
            return true;
        else if (balanced)
            return true;
        else if (maxRatio == 0.5d)
        {
            if (mode != 1)
                return false;
            if (minRatio == 0.3d)
                return false;
        }
        return true;
    }

    /**
     * Only the comparator, mode, spacings and placer type reach TreeLayout, and the placer type
     * goes to setOrientation. The ratio bounds, compact, balanced and orientation are not read on
     * this path.
     */
    private void applySettings(GraphView graph)
    {
        TreeLayout treeLayout = new TreeLayout();
        treeLayout.setComparator(getComparator());
        treeLayout.setAlignment(getMode());
        treeLayout.setLevelSeparation(getLevelSpacing());
        treeLayout.setSiblingSeparation(getNodeSpacing());
        treeLayout.setOrientation(getPlacerType());
        treeLayout.applyLayout(graph);
    }

    /**
     * Registers three node storages under the EdgeRouting keys, fills them for every node, routes,
     * then releases them. The release runs only when route returns normally.
     */
    private void layoutNodes(GraphView graph)
    {
        final Storage2 nodeSettings = graph.createStorage();
        // This must be registered before routing, because AbstractPlacer.place reads this key back
        // for each node.
        graph.register(EdgeRouting.NODE_SETTINGS_KEY, nodeSettings);
        final Storage2 nodeComparators = graph.createStorage();
        graph.register(EdgeRouting.NODE_COMPARATOR_KEY, nodeComparators);
        final Storage2 nodePlacers = graph.createStorage();
        graph.register(EdgeRouting.NODE_PLACER_KEY, nodePlacers);

        // One settings object is shared by all nodes, so a change to it affects every node.
        LayoutSettings settings = new LayoutSettings(orientation, orientation);
        settings.setLevelSpacing(levelSpacing);
        settings.setNodeSpacing(nodeSpacing);
        settings.setMode(mode);
        settings.setMinRatio(minRatio);
        settings.setMaxRatio(maxRatio);
        settings.setEnabled(balanced || compact);

        // Placer types other than 1 and 2, including the default 0, leave the placer null, and
        // that null is stored for every node.
        AbstractPlacer placer = null;
        switch (placerType)
        {
        case 1:
            placer = new CenteredBelowPlacer();
            break;
        case 2:
            placer = new SpreadPlacer();
            break;
        default:
            break;
        }

        Cursor2 nodes = graph.nodeCursor();
        // Every node gets the same settings, comparator and placer.
        while (nodes.hasMore())
        {
            final Node2 node = nodes.current();
            nodeSettings.set(node, settings);
            nodeComparators.set(node, comparator);
            nodePlacers.set(node, placer);
            nodes.advance();
        }

        final EdgeRouting routing = new EdgeRouting();
        routing.setBalanced(balanced);
        routing.setCompact(compact);
        routing.route(graph);

        graph.release(nodeSettings);
        graph.release(nodeComparators);
        graph.release(nodePlacers);
    }

    public void setComparator(Comparator comparator)
    {
        this.comparator = comparator;
    }

    public Comparator getComparator()
    {
        return comparator;
    }

    public void setPlacerType(int placerType)
    {
        this.placerType = placerType;
    }

    public int getPlacerType()
    {
        return placerType;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * Specifies the distance of two nodes at the same level.
     *
     * @param nodeSpacing distance of adjoining nodes.
     */
    public void setNodeSpacing(double nodeSpacing)
    {
        this.nodeSpacing = nodeSpacing;
    }

    /**
     * Returns the distance of two nodes at the same level.
     *
     * @return distance between adjoining nodes in the same level.
     */
    public double getNodeSpacing()
    {
        return nodeSpacing;
    }

    /**
     * Sets the distance between two levels in the tree.
     *
     * @param levelSpacing separation between two level lines.
     */
    public void setLevelSpacing(double levelSpacing)
    {
        this.levelSpacing = levelSpacing;
    }

    /**
     * Returns the distance between two adjacent levels of the tree.
     *
     * @return distance between level lines.
     */
    public double getLevelSpacing()
    {
        return levelSpacing;
    }

    /**
     * Returns whether compact placement is enabled.
     *
     * @return <code>true</code> if compact placement is enabled.
     */
    public boolean isCompact()
    {
        return compact;
    }

    /**
     * Specifies whether the compact placement is enabled.
     *
     * @param compact <code>true</code> enables compact placement.
     */
    public void setCompact(boolean compact)
    {
        this.compact = compact;
    }

    /**
     * Returns whether trees are balanced.
     *
     * @return <code>true</code> if the balanced layout style is enabled.
     */
    public boolean isBalanced()
    {
        return balanced;
    }

    /**
     * Sets whether all trees are balanced.
     *
     * @param balanced <code>true</code> enables balanced tree layout.
     */
    public void setBalanced(boolean balanced)
    {
        this.balanced = balanced;
    }

    /**
     * Returns the lower bound of the ratio range.
     *
     * @return lower ratio bound.
     */
    public double getMinRatio()
    {
        return minRatio;
    }

    /**
     * Sets the lower bound of the ratio range.
     *
     * @param minRatio lower ratio bound.
     */
    public void setMinRatio(double minRatio)
    {
        this.minRatio = minRatio;
    }

    /**
     * Returns the upper bound of the ratio range.
     *
     * @return upper ratio bound.
     */
    public double getMaxRatio()
    {
        return maxRatio;
    }

    /**
     * Sets the upper bound of the ratio range.
     *
     * @param maxRatio upper ratio bound.
     */
    public void setMaxRatio(double maxRatio)
    {
        this.maxRatio = maxRatio;
    }

    public void setOrientation(AbstractLayout.Matrix orientation)
    {
        this.orientation = orientation;
    }

    public AbstractLayout.Matrix getOrientation()
    {
        return orientation;
    }

    /**
     * Implements the <code>PlacerCallback</code> interface by spreading the children evenly across the width of
     * their parent.
     */
    private static class SpreadPlacer extends AbstractPlacer
    {
        /**
         * Places the self loop at the top of the node if existent.
         *
         * @param node the node whose loop is moved.
         * @param graph the graph that contains the node.
         * @param nodeSize the outer boundaries of the node.
         */
        protected void placeLabel(Node2 node, GraphView graph, NodeSize nodeSize)
        {
            final Edge2 loop = node.selfLoop();
            // The offset of -height / 2 moves the loop to the node's top edge. Nodes without a
            // self loop are left unchanged.
            if (loop != null)
                graph.setLoopOffset(loop, new Point2(0.0d, -nodeSize.height() / 2.0d));
        }

        /**
         * Moves all children of a node below the node and spreads them evenly across its width.
         *
         * @param node the parent node whose children are moved.
         * @param graph the graph that contains the node.
         * @param nodeSize the outer boundaries of the parent node.
         */
        protected void placeChildren(Node2 node, GraphView graph, NodeSize nodeSize)
        {
            // Using count + 1 parts leaves a margin of one part on each side, and a childless node
            // never divides by zero. For example, width 120 with 3 children gives part 30 and
            // centers at x = -30, 0 and 30.
            final int count = node.childCount();
            final double part = nodeSize.width() / (count + 1);
            int i = 0;
            for (EdgeCursor2 children = node.childCursor(); children.hasMore(); children.advance())
            {
                double x = -nodeSize.width() / 2.0d + (i + 1) * part;
                // All children share y = height / 2; only x differs between them.
                graph.setNodeCenter(children.node(), new Point2(x, nodeSize.height() / 2.0d));
                i++;
            }
        }
    }

    /**
     * Implements the <code>PlacerCallback</code> interface by placing all children centered below their parent.
     */
    private static class CenteredBelowPlacer extends AbstractPlacer
    {
        /**
         * Moves all children of a node into the horizontal center and below the node.
         *
         * @param node the parent node whose children are moved.
         * @param graph the graph that contains the node.
         * @param nodeSize the outer boundaries of the parent node.
         */
        protected void placeChildren(Node2 node, GraphView graph, NodeSize nodeSize)
        {
            // Every child gets the same point, so several children end up on one center.
            for (EdgeCursor2 children = node.childCursor(); children.hasMore(); children.advance())
                graph.setNodeCenter(children.node(), new Point2(0.0d, nodeSize.height() / 2.0d));
        }

        /**
         * Places the self loop at the top of the node if existent.
         *
         * @param node the node whose loop is moved.
         * @param graph the graph that contains the node.
         * @param nodeSize the outer boundaries of the node.
         */
        protected void placeLabel(Node2 node, GraphView graph, NodeSize nodeSize)
        {
            final Edge2 loop = node.selfLoop();
            if (loop != null)
                graph.setLoopOffset(loop, new Point2(0.0d, -nodeSize.height() / 2.0d));
        }
    }

    /**
     * place reads the node's settings, builds a NodeSize, then places the label before the
     * children. Subclasses supply both steps.
     */
    private static abstract class AbstractPlacer implements PlacerCallback
    {
        public void place(GraphView graph, Node2 node)
        {
            final LayoutBase baseLayout = (LayoutBase) graph.getStorage(EdgeRouting.NODE_SETTINGS_KEY).get(node);
            AbstractLayout.Matrix matrix = AbstractLayout.Matrix.IDENTITY;
            // Stored settings that are not an AbstractLayout, including null, fall back to the
            // identity transform.
            if (baseLayout instanceof AbstractLayout)
                matrix = (((AbstractLayout) baseLayout).getTransform());
            final NodeSize size = new NodeSize(matrix.inverseOf(), graph.getNodeBounds((Object) node));
            placeLabel(node, graph, size);
            placeChildren(node, graph, size);
        }

        protected abstract void placeChildren(Node2 node, GraphView graph, NodeSize nodeSize);

        protected abstract void placeLabel(Node2 node, GraphView graph, NodeSize nodeSize);
    }
}
