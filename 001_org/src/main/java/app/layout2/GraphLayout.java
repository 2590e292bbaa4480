/*
 * Post-processes a graph drawing. An optional parent layouter runs first. Node centers and
 * margin-padded sizes are then read into parallel arrays indexed like the node array, and an
 * overlap remover runs repeatedly. After each removal pass, the mean movement it caused is
 * compared with the drawing size; when that movement is too large, the original positions are
 * stretched about their mean, written back, and removal repeats. Other members work on the same
 * arrays: a breadth-first scaling of one component with a fading push, a jitter that separates
 * nodes sharing a position, and an overlap callback that turns overlapping boxes into weighted
 * edges.
 */
package app.layout2;

import app.geometry.Box;
import app.geometry.AnchorProvider;
import app.geometry.OverlapSolver;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.NodeBounds;
import app.layout.Terminator;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.util.ObjectQueue;
import app.util.SeededRandom;

import java.util.ArrayList;

/**
 * Runs the core layouter and then spreads the nodes apart until the overlap
 * removal step only moves them a little.
 */
public class GraphLayout implements Terminator {
    /**
     * Optional layouter that layout runs before its own passes; when null, canLayout accepts every
     * graph.
     */
    private Layouter2 delegate;

    protected GraphView graph;
    /**
     * Source of the jitter used by separateCoincident.
     */
    protected SeededRandom random;
    /**
     * Center x per node, same index as nodes; during layout this holds the positions before the
     * current removal pass, so the gap to the graph's centers measures the movement.
     */
    protected double[] xPos;
    protected double[] yPos;
    /**
     * Node width plus margin when margin is positive, used as box size by EdgeCallback.
     */
    protected double[] widths;
    protected double[] heights;
    protected Node2[] nodes;
    private Graph2 spatialIndex;
    private Node2[] queueNodes;
    /**
     * Holds the visitStamp of the last search that reached each node index, so bumping the stamp
     * clears all marks without touching the array.
     */
    private int[] visitMarks;
    private int visitStamp = 0;
    private ObjectQueue searchQueue;
    private Node2[] extraNodes;
    private double[] scratch;
    /**
     * Padding added once to each node's width and height and passed to the overlap remover as
     * spacing; zero or negative means no padding.
     */
    private double margin;

    /**
     * Every instance built this way starts from the same seed, 42.
     */
    public GraphLayout(double targetSpacing) {
        this(new SeededRandom(42L), targetSpacing);
    }

    /**
     * A null generator is replaced by one from the no-argument constructor.
     */
    public GraphLayout(SeededRandom rng, double bubbleRadius) {
        if (rng == null) {
            rng = new SeededRandom();
        }
        this.random = rng;
        this.margin = bubbleRadius;
    }

    public boolean canLayout(GraphView g) {
        if (delegate == null) {
            return true;
        }
        return delegate.canLayout(g);
    }

    /**
     * The graph ends with the remover's output from the last pass; positions are stretched at most
     * ten times, so the remover runs at most eleven times.
     */
    public void layout(GraphView g) {
        if (delegate != null) {
            delegate.layout(g);
        }
        // The parent layouter still runs on an empty graph; only the own passes are skipped.
        if (g.nodeCount() < 1) {
            return;
        }
        this.graph = g;
        this.nodes = g.getNodeArray();
        // All four arrays are rebuilt on each call.
        this.xPos = new double[this.nodes.length];
        this.yPos = new double[this.nodes.length];
        this.widths = new double[this.nodes.length];
        this.heights = new double[this.nodes.length];
        double sumX = 0.0;
        double sumY = 0.0;
        double minY = Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double doubleMargin = margin * 2.0;
        for (int i = this.nodes.length - 1; i >= 0; i--) {
            NodeBounds geometry = g.getNodeBoundsValue((Object) this.nodes[i]);
            // Example: a 40 by 20 node with margin 10 becomes a 50 by 30 box.
            if (margin > 0.0) {
                this.widths[i] = geometry.getWidth() + margin;
                this.heights[i] = geometry.getHeight() + margin;
            } else {
                this.widths[i] = geometry.getWidth();
                this.heights[i] = geometry.getHeight();
            }
            double centerX = geometry.getX() + geometry.getWidth() / 2.0;
            double centerY = geometry.getY() + geometry.getHeight() / 2.0;
            this.xPos[i] = centerX;
            sumX += centerX;
            this.yPos[i] = centerY;
            sumY += centerY;
            if (centerX > maxX) {
                maxX = centerX;
            }
            if (centerY > maxY) {
                maxY = centerY;
            }
            if (centerX < minX) {
                minX = centerX;
            }
            if (centerY < minY) {
                minY = centerY;
            }
        }
        // Clamped to 1 so a single node or nodes on one line still give a non-zero divisor;
        // centers spread 100 wide and 0 high give 1, not 0.
        double area = Math.max((maxX - minX) * (maxY - minY), 1.0);
        OverlapRemover remover = new OverlapRemover();
        remover.setSpacing(margin);
        remover.setStrict(false);
        remover.setExact(true);
        remover.setMode(OverlapRemover.MODE_SMALLER_MOVE);
        int iterationsLeft = 10;
        while (true) {
            // Moves nodes in g only; xPos and yPos still hold the positions from before this pass.
            remover.layout(g);
            double sumSquared = 0.0;
            double maxSquared = 0.0;
            for (int i = this.nodes.length - 1; i >= 0; i--) {
                double dx = this.xPos[i] - g.getNodeCenterX(this.nodes[i]);
                double dy = this.yPos[i] - g.getNodeCenterY(this.nodes[i]);
                sumSquared += dx * dx + dy * dy;
                maxSquared = Math.max(maxSquared, dx * dx + dy * dy);
            }
            // Now the mean squared displacement, so its square root is the RMS movement.
            sumSquared /= (double) this.nodes.length;
            // mean displacement caused by overlap removal, relative to the drawing size
            double displacement = Math.sqrt(sumSquared) / (Math.sqrt(area) * 0.025);
            boolean again;
            // Example: a 400 by 400 area gives sqrt(area) * 0.025 = 10, so an RMS movement of 15
            // gives 1.5 and triggers a retry while retries remain.
            if (displacement > 1.01) {
                // Post-decrement: a retry is granted while the counter is still positive, ten in
                // all.
                again = iterationsLeft-- > 0;
            } else {
                again = false;
            }
            if (again) {
                double meanX = sumX / this.nodes.length;
                double meanY = sumY / this.nodes.length;
                // Sums are rebuilt from the stretched positions below, ready for the next mean.
                sumY = 0.0;
                sumX = 0.0;
                // The stretch grows slowly with displacement and is capped at 2; displacement 4
                // gives 1.05 + 2 * 0.05 = 1.15, and the cap is reached at 361.
                double scale = Math.min(2.0, 1.05 + Math.sqrt(displacement) * 0.05);
                // The area follows the stretched drawing, so the threshold for the next pass grows
                // with it.
                area *= scale * scale;
                // stretch the original positions around their mean and try again
                for (int i = this.nodes.length - 1; i >= 0; i--) {
                    sumX += this.xPos[i] = meanX + (this.xPos[i] - meanX) * scale;
                    sumY += this.yPos[i] = meanY + (this.yPos[i] - meanY) * scale;
                    // The stretched original positions replace the remover's result, so the next
                    // removal starts from them.
                    g.setNodeCenter(this.nodes[i], this.xPos[i], this.yPos[i]);
                }
            }
            if (!again) {
                return;
            }
        }
    }

    /**
     * Finds the component of the last node in queueNodes, ignoring edge direction, and if one of
     * the edges it reads has a dist value above 1, pushes nodes radially from the component's
     * center: within the half diagonal by the largest weight times 1.01, then less and less, until
     * nodes beyond a limit are untouched. queueNodes, visitMarks and searchQueue must be set up
     * before the call.
     */
    private void adjustPositions(EdgeMap2 dist) {
        // A new stamp makes all earlier marks stale.
        visitStamp++;
        // only the last start node is examined
        int index = queueNodes.length - 1;
        if (index >= 0) {
            Node2 start = queueNodes[index];
            int startIndex = start.index();
            // An empty queueNodes or a start node without edges leaves every position unchanged.
            if (visitMarks[startIndex] != visitStamp && start.degree() != 0) {
                searchQueue.add(start);
                visitMarks[startIndex] = visitStamp;
                double startX = xPos[startIndex];
                double startY = yPos[startIndex];
                double minX;
                double maxX = minX = xPos[startIndex];
                double minY;
                double maxY = minY = yPos[startIndex];
                // Starts at 1 so only weights above 1 can trigger the scaling.
                double maxWeight = 1.0;
                // breadth-first search over the component, collecting its bounds and largest edge weight
                while (!searchQueue.isEmpty()) {
                    Node2 node = (Node2) searchQueue.poll();
                    double x = xPos[node.index()];
                    double y = yPos[node.index()];
                    // The else-if is enough because min and max start equal, so one value cannot
                    // lie beyond both.
                    if (x > maxX) {
                        maxX = x;
                    } else if (x < minX) {
                        minX = x;
                    }
                    if (y > maxY) {
                        maxY = y;
                    } else if (y < minY) {
                        minY = y;
                    }
                    // Out-edges and in-edges are both followed; a node is marked when queued, so
                    // it is queued once.
                    for (Edge2 edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                        Node2 target = edge.target();
                        int targetIndex = target.index();
                        if (visitMarks[targetIndex] == visitStamp) {
                            continue;
                        }
                        visitMarks[targetIndex] = visitStamp;
                        searchQueue.add(target);
                        // The weight is read only for edges reaching an unvisited node, so edges
                        // back to visited nodes are not counted.
                        double weight = dist.getDouble(edge);
                        if (weight > maxWeight) {
                            maxWeight = weight;
                        }
                    }
                    for (Edge2 edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
                        Node2 source = edge.source();
                        int sourceIndex = source.index();
                        if (visitMarks[sourceIndex] == visitStamp) {
                            continue;
                        }
                        visitMarks[sourceIndex] = visitStamp;
                        searchQueue.add(source);
                        double weight = dist.getDouble(edge);
                        if (weight > maxWeight) {
                            maxWeight = weight;
                        }
                    }
                }
                if (maxWeight > 1.0) {
                    // Widening a near-flat extent keeps the aspect division finite; a component in
                    // one column goes from width 0 to 0.5.
                    if (maxX - minX < 5.0) {
                        maxX += 0.25;
                        minX -= 0.25;
                    }
                    if (maxY - minY < 5.0) {
                        maxY += 0.25;
                        minY -= 0.25;
                    }
                    double radius = Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY)) * 0.5;
                    // Height-to-width ratio clamped to 0.2..5; y distances are divided by it so
                    // the scaled region follows the component's shape as an ellipse.
                    double aspect = Math.min(5.0, Math.max((maxY - minY) / (maxX - minX), 0.2));
                    double outerRadius = Math.min(radius * 1.5, radius * 1.05 + radius + 20.0 + margin * 2.0);
                    double factor = maxWeight * 1.01;
                    double centerX = (maxX + minX) * 0.5;
                    double centerY = (maxY + minY) * 0.5;
                    System.out.println("scaling " + centerX + " " + centerY + " " + factor);
                    // inside the radius nodes are scaled by factor, beyond it the scaling fades out
                    double growth = (factor - 1.0) * (0.5 * (radius + outerRadius));
                    // With this curvature the middle-band slope, factor - 2*curvature*(d -
                    // radius), falls to exactly 1 at the initial outerRadius.
                    double curvature = (factor - 1.0) / (2.0 * (outerRadius - radius));
                    double fadeWidth = Math.sqrt(growth / curvature);
                    double slope = growth / fadeWidth;
                    double limit;
                    double fadeCurvature;
                    // Example: radius 10, outerRadius 15 and factor 1.5 give growth 6.25,
                    // curvature 0.05, fadeWidth about 11.18 and slope about 0.56, so this branch
                    // runs with shift 0.25, fadeWidth 499, outerRadius 15.25 and limit 514.25.
                    if (slope > 0.025000000000000022) {
                        double slopeDrop = 0.025000000000000022;
                        // Moving outerRadius out by shift makes the middle-band slope at the new
                        // boundary 0.975, matching the linear fade term; fadeCurvature then brings
                        // the fade slope back to 1 at limit.
                        double shift = slopeDrop / (2.0 * curvature);
                        fadeWidth = 2.0 * (growth - curvature * shift) / slopeDrop;
                        outerRadius += shift;
                        limit = outerRadius + fadeWidth;
                        fadeCurvature = slopeDrop / (2.0 * fadeWidth);
                    } else {
                        limit = outerRadius + fadeWidth;
                        outerRadius += fadeWidth / 2.0;
                        fadeCurvature = curvature;
                    }
                    // Scaled distance of a node exactly at the adjusted outerRadius under the
                    // middle-band formula; the fade band starts from it.
                    double outerDistance = factor * outerRadius - curvature * (outerRadius - radius) * (outerRadius - radius);
                    for (int i = xPos.length - 1; i >= 0; i--) {
                        double dx = xPos[i] - centerX;
                        // Dividing by aspect measures distance in the component's elliptical
                        // frame; multiplying by aspect below restores it.
                        double dy = (yPos[i] - centerY) / aspect;
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        // A node at the center has no direction to move in and stays put.
                        if (distance == 0.0) {
                            continue;
                        }
                        // Every node in the arrays is tested, not only the component, so nodes
                        // near it are pushed too.
                        if (distance < radius) {
                            double scaled = distance * factor;
                            xPos[i] = centerX + dx * scaled / distance;
                            yPos[i] = centerY + aspect * dy * scaled / distance;
                        } else if (distance < outerRadius) {
                            double scaled = distance * factor - (distance - radius) * (distance - radius) * curvature;
                            xPos[i] = centerX + dx * scaled / distance;
                            yPos[i] = centerY + aspect * dy * scaled / distance;
                        } else if (distance < limit) {
                            double linear = outerDistance + (distance - outerRadius) * 0.975;
                            double quadratic = (distance - outerRadius) * (distance - outerRadius) * fadeCurvature;
                            double scaled = linear + quadratic;
                            xPos[i] = centerX + dx * scaled / distance;
                            yPos[i] = centerY + aspect * dy * scaled / distance;
                        }
                    }
                }
            }
        }
    }

    /**
     * Overwrites the arrays with the graph's current centers; graph, nodes and the arrays must
     * already be set by layout.
     */
    protected void loadPositions() {
        for (int i = nodes.length - 1; i >= 0; i--) {
            this.xPos[i] = graph.getNodeCenterX(nodes[i]);
            this.yPos[i] = graph.getNodeCenterY(nodes[i]);
        }
    }

    /**
     * Each pass compares every pair and jitters all but the lowest-indexed node of each group
     * sharing an exact position, since a node is listed only when a lower index matches it; passes
     * repeat until no exact matches remain.
     */
    private void separateCoincident() {
        ArrayList list = new ArrayList(nodes.length / 8 + 10);
        // jitter nodes that share a position with another node until none do
        for (;;) {
            list.clear();
            for (int i = nodes.length - 1; i >= 0; i--) {
                for (int k = i - 1; k >= 0; k--) {
                    double dx = xPos[i] - xPos[k];
                    double dy = yPos[i] - yPos[k];
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    if (distance <= 0.0) {
                        list.add(nodes[i]);
                        // One match is enough to list node i, so it moves once per pass.
                        break;
                    }
                }
            }
            // After the jitter, the outer loop checks again, since a moved node may meet another.
            for (int k = list.size() - 1; k >= 0; k--) {
                int index = ((Node2) list.get(k)).index();
                xPos[index] += random.nextDouble(-1.0, 1.0);
                yPos[index] += random.nextDouble(-1.0, 1.0);
            }
            if (list.isEmpty()) {
                return;
            }
        }
    }

    public Layouter2 getParent() {
        return delegate;
    }

    public void setParent(Layouter2 layouter) {
        this.delegate = layouter;
    }

    /**
     * Ties a box to its node's array index, so overlap reports map back to positions, sizes and
     * edgeNodes.
     */
    static class IndexedBox implements AnchorProvider {
        int index;
        Box bounds;

        IndexedBox(int i, Box bb) {
            this.index = i;
            this.bounds = bb;
        }

        public Box getBounds() {
            return bounds;
        }
    }

    /**
     * Gathers overlapping node boxes into edgeGraph: each overlap becomes an edge whose sink value
     * is the factor by which the centers' distance must grow to separate the boxes; weights keeps
     * each node's largest factor and maxValue the overall largest. edgeNodes must be indexed like
     * xPos.
     */
    class EdgeCallback implements OverlapSolver.OverlapCallback {
        Graph2 edgeGraph;
        Node2[] edgeNodes;
        LinkedObjectList boxes;
        Storage2 weights;
        EdgeMap2 sink;
        double maxValue;

        /**
         * Boxes are built from the centers at construction; later moves need refreshBounds.
         */
        EdgeCallback(Graph2 eg, Node2[] nodes, Storage2 stor, EdgeMap2 target) {
            boxes = new LinkedObjectList();
            sink = target;
            for (int i = xPos.length - 1; i >= 0; i--) {
                Box box = new Box(xPos[i] - widths[i] / 2.0, yPos[i] - heights[i] / 2.0, widths[i], heights[i]);
                boxes.add(new IndexedBox(i, box));
            }
            edgeNodes = nodes;
            weights = stor;
            edgeGraph = eg;
        }

        /**
         * Each cell is paired with the slot given by its box's own index.
         */
        public void refreshBounds() {
            int i = 0;
            for (ListCell cell = boxes.firstCell(); cell != null; cell = cell.getLeft()) {
                i = ((IndexedBox) cell.getValue()).index;
                // A new Box replaces the old one, taken from the current centers and padded sizes.
                Box box = new Box(xPos[i] - widths[i] / 2.0, yPos[i] - heights[i] / 2.0, widths[i], heights[i]);
                ((IndexedBox) cell.getValue()).bounds = box;
                i++;
            }
        }

        /**
         * Clears every edge and resets every node weight and maxValue to 1, then hands itself to
         * findOverlaps, whose onOverlap calls rebuild edges and weights.
         */
        public void resetWeights() {
            maxValue = 1.0;
            if (edgeGraph.edgeCount() > 0) {
                EdgeCursor2 cursor = edgeGraph.edges();
                while (cursor.hasCurrent()) {
                    edgeGraph.removeEdge(cursor.current());
                    cursor.advance();
                }
            }
            for (int i = edgeNodes.length - 1; i >= 0; i--) {
                weights.setDouble(edgeNodes[i], 1.0);
            }
            OverlapSolver.findOverlaps(boxes, this);
        }

        public double getMaxValue() {
            return maxValue;
        }

        public void onOverlap(Object o1, Object o2) {
            IndexedBox b1 = (IndexedBox) o1;
            IndexedBox b2 = (IndexedBox) o2;
            Edge2 e = edgeGraph.createEdge(edgeNodes[b1.index], edgeNodes[b2.index]);
            int i1 = b1.index;
            int i2 = b2.index;
            double dx = xPos[i2] - xPos[i1];
            double dy = yPos[i2] - yPos[i1];
            double w1 = widths[i1];
            double h1 = heights[i1];
            double w2 = widths[i2];
            double h2 = heights[i2];
            double stretch = Math.sqrt(dx * dx + dy * dy);
            // factor by which the distance must grow so that the two boxes no longer overlap
            double nw;
            // Same x: only (h1 + h2)/2 of vertical distance is needed; heights 20 and 20 at
            // distance 10 give nw = 2.
            if (dx == 0.0) {
                nw = (h1 + h2) / (2.0 * stretch);
            } else if (dy == 0.0) {
                nw = (w1 + w2) / (2.0 * stretch);
            } else {
                // cx is the x offset along the center line where heights or widths separate first,
                // whichever needs less; cx * sqrt(1 + cy^2) turns it into a distance along that
                // line.
                double cy = dy / dx;
                double cx = Math.min(Math.abs((h1 + h2) / (cy * 2.0)), (w1 + w2) * 0.5);
                // Example: dx 10, dy 5 and all sides 20 give cy 0.5 and cx = min(40, 20) = 20, so
                // a target of about 22.36 over a distance of about 11.18 gives nw = 2.
                nw = Math.sqrt(cx * cx + cx * cx * cy * cy) / stretch;
            }
            // Each node keeps the largest factor among all its overlaps.
            if (weights.getDouble(edgeNodes[i1]) < nw) {
                weights.setDouble(edgeNodes[i1], nw);
            }
            if (weights.getDouble(edgeNodes[i2]) < nw) {
                weights.setDouble(edgeNodes[i2], nw);
            }
            if (nw > maxValue) {
                maxValue = nw;
            }
            // The edge value is the factor for this pair alone.
            sink.setDouble(e, nw);
        }
    }
}
