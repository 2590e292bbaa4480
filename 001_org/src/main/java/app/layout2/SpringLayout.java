/*
 * Computes a multilevel force-directed layout for a GraphView and writes the resulting node
 * centers back to it. buildLevels picks nested node subsets by greedy breadth-first sampling, so
 * the first levelStarts[l] entries of sortedNodes form level l and the coarsest level holds only
 * the anchors. applyLayout places the anchors on a circle and relaxes them, then for each finer
 * level drops the new nodes near up to three reference nodes from coarser levels and relaxes the
 * whole level again. Coarse levels use springs whose rest length is hop distance times scale;
 * level 0 uses edge attraction plus neighbour repulsion. Per-run arrays live in fields set by
 * initLayout and dropped by releaseArrays, so one instance cannot run two layouts at once.
 */
package app.layout2;

import app.flow.NodeSorter;
import app.layout.AbstractLayouter;
import app.layout.Geometry;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.Node2;
import app.util.ObjectQueue;
import app.util.SeededRandom;

import java.util.Arrays;

public class SpringLayout extends AbstractLayouter {
    /**
     * Ideal edge length; the placement radii, the coarse spring rest lengths and both force
     * constants derive from it.
     */
    private int scale;
    /**
     * Size of the coarsest level; initLayout lowers it to the node count, and buildLevels makes
     * the top level exactly this many nodes.
     */
    private int anchorCount;
    /**
     * The coarsest level gets iterations - 1 rounds, and each level l above 0 gets (iterations -
     * 1) * (1 + l * l).
     */
    private int iterations;
    private int innerIterations;
    /**
     * Base step length: every stiffness starts here, and applyLayout scales it per level.
     */
    private int initialWeight;
    private GraphView graph;
    private Node2 nodes[];
    private ObjectQueue queue;
    private int visited[];
    /**
     * initNeighbors bumps this per search, so a node counts as visited only if its entry equals
     * the current stamp and the array never needs clearing.
     */
    private int visitStamp;
    /**
     * Hop distance from the source of the current initNeighbors search.
     */
    private int depth[];
    private int levelCount;
    /**
     * Indexed by node index, then level; filled by initNeighbors only for levels up to that node's
     * own level.
     */
    private NeighborEntry neighborTable[][];
    private int neighborLimits[];
    private int nodeCount;
    /**
     * Six candidate points, two per pair of reference nodes: slots 0 and 1 for pair (0, 1), 2 and
     * 3 for (0, 2), 4 and 5 for (1, 2).
     */
    private double px[] = new double[6];
    private double py[] = new double[6];
    private double distMatrix[][] = new double[6][6];
    private int triangleTriple[] = new int[3];
    /**
     * Up to three nodes of a higher level found by initNeighbors, with their hop distances in
     * refLevels.
     */
    private Node2 refNodes[];
    private int refLevels[];
    private double area;
    private double repulsion;
    /**
     * repulseK is scale cubed over 2 * repulsion and attractK is 1 / (2 * repulsion * scale), so
     * an edge balances at length scale: at scale 40, repulsion 2 and d = 40, attraction d * d *
     * attractK and repulsion repulseK / (d * d) are both 10.
     */
    private double repulseK;
    private double attractK;
    /**
     * Per-node step length: each move is the force direction times this value, adapted by
     * updateProgress.
     */
    private double stiffness[];
    /**
     * oldForce and prevDispX/Y keep the previous raw force so updateProgress can take its cosine
     * with the new one; progress keeps the last cosine.
     */
    private double oldForce[];
    private double forceMagnitude[];
    private double progress[];
    private double prevDispX[];
    private double prevDispY[];
    private double dispX[];
    private double dispY[];
    private double posX[];
    private double posY[];
    private LevelStructure levels;
    /**
     * Because levels are nested prefixes of sortedNodes, positions levelStarts[l + 1] to
     * levelStarts[l] - 1 are the nodes new at level l.
     */
    private int levelStarts[];
    private Node2 sortedNodes[];
    private int nodeLevels[];
    private boolean useTriangles;
    private boolean reverse;
    private double meanNodeSize;
    private boolean fixedSeed;
    private SeededRandom randSeeded;
    public static int instanceCount = 0;
    
    /**
     * One level's neighbour list for a node: nodes in breadth-first discovery order, with each
     * node's hop distance from the source in levels.
     */
    static final class NeighborEntry {
        
        Node2 [] nodes;
        
        
        int [] levels;
        
    }
    
    /**
     * Defaults are edge length 40, step 15 and three anchors; area is recomputed from scale in
     * initLayout.
     */
    public SpringLayout() {
        scale = 40;
        area = scale * scale;
        initialWeight = 15;
        anchorCount = 3;
        iterations = 10;
        innerIterations = 25;
        repulsion = 2;
        useTriangles = true;
        fixedSeed = false;
    }
    
    /**
     * Accepts any non-null view; applyLayout handles graphs of every size.
     */
    public boolean isApplicable(GraphView p) {
        if (p == null) {
            return false;
        }
        return true;
    }

    public void setIterations(int v) {
        iterations = v;
    }
    
    public void setInnerIterations(int v) {
        innerIterations = v;
    }
    
    /**
     * Takes effect on the next applyLayout, which derives area and both force constants from it.
     */
    public void setScale(int v) {
        scale = v;
    }
    
    public void setInitialWeight(int v) {
        initialWeight = v;
    }
    
    public int getIterations() {
        return iterations;
    }
    
    public int getInnerIterations() {
        return innerIterations;
    }
    
    public int getScale() {
        return scale;
    }
    
    public int getInitialWeight() {
        return initialWeight;
    }
    
    /**
     * With fewer than two nodes only the bends are reset and the positions stay as they are.
     */
    public void applyLayout(GraphView p) {
        if (p == null) {
            return;
        }
        if (p.nodeCount() < 2)
        {
            Geometry.resetBends(p,true);
            return;
        }
        // Two nodes go straight onto a vertical line; in reverse mode the gap also adds half of
        // each height, so scale 40 with heights 20 and 10 puts the second center at y = 55.
        if (p.nodeCount() == 2) 
        {
            Geometry.resetBends(p,true);
            Cursor2 c = p.nodes();
            Node2 v1 = c.current();
            p.setNodeCenter(v1,0,0);
            c.advance();
            if (reverse) {
                Node2 v2 = c.current();
                p.setNodeCenter(v2,0,scale + p.getNodeHeight(v2) / 2.0 + p.getNodeHeight(v1) / 2.0);
                return;
            }
            p.setNodeCenter(c.current(),0,scale);
            return;
        }
        // Positions are indexed by Node2.index(), and the final write loop pairs posX[i] with
        // nodes[i], so this array is read as ordered by index.
        nodes = p.getNodeArray();
        int i;
        // Reverse mode widens spacing by twice the mean of (width + height) / 4 and restores the
        // original scale after the loop. Example: 30 by 20 nodes give 12.5, so scale 40 becomes 65.
        int savedScale = scale;
        if (reverse) {
            meanNodeSize = 0.0;
            for (i = nodes.length - 1; i >= 0; i--) {
                Node2 v1 = nodes[i];
                meanNodeSize += (p.getNodeWidth(v1) + p.getNodeHeight(v1)) / 4.0;
            }
            meanNodeSize /= (double) (nodes.length);
            scale = (int) (scale + 2 * meanNodeSize);
        }
        // initLayout must come first, because centerNodes reads the level structure and neighbour
        // arrays it builds.
        initLayout(p);
        centerNodes();
        for (i = iterations - 1; i > 0; i--) {
            moveNeighbors(levelCount - 1,false);
        }
        // Runs from the second coarsest level down to 0, so each pass starts with levels l + 1 and
        // up already positioned.
        for (int l = levelCount - 2; l >= 0; l--) {
            int nodesInLevel = levelStarts[l];
            double springCoeff;
            // Coarser levels get longer steps: 4 to the power l - 1, times 1 + scale / 80 in
            // integer division. With weight 15 and scale 40, level 2 gets 60, level 1 gets 15 and
            // level 0 gets 7.5; scale 80 doubles these.
            if (l > 0) {
                springCoeff = initialWeight * (1 << (l - 1) * 2) * (1 + scale / 80);
            }
            else {
                springCoeff = initialWeight * 0.5F * (1 + scale / 80);
            }
            // Resets stiffness for every node of level l, so values adapted on coarser levels are
            // discarded.
            for (i = nodesInLevel - 1; i >= 0; i--) {
                stiffness[sortedNodes[i].index()] = springCoeff;
            }
            for (i = levelStarts[l + 1]; i < nodesInLevel; i++) {
                Node2 v1 = sortedNodes[i];
                int v1_id = v1.index();
                // Builds this node's neighbour tables and chooses its references before either is
                // read.
                initNeighbors(v1);
                int r1_id = refNodes[0].index();
                int r2_id = refNodes[1].index();
                int r3_id = refNodes[2].index();
                // Each reference pair yields two candidates by circle intersection, and the node
                // goes to the centroid of the tightest three of the six.
                if (useTriangles) {
                    placeTriangle(0,1,0);
                    placeTriangle(0,2,2);
                    placeTriangle(1,2,4);
                    placeInitialNodes(v1_id);
                }
                else {
                    posX[v1_id] = (posX[r1_id] + posX[r2_id] + posX[r3_id]) / 3;
                    posY[v1_id] = (posY[r1_id] + posY[r2_id] + posY[r3_id]) / 3;
                }
                // Two nudges toward the rest distances to the references, stepped like
                // moveNeighbors but for this node alone.
                for (int k = 2; k > 0; k--) {
                    repelFromRefs(v1,3);
                    updateProgress(v1);
                    prevDispX[v1_id] = dispX[v1_id];
                    prevDispY[v1_id] = dispY[v1_id];
                    oldForce[v1_id] = forceMagnitude[v1_id];
                    dispX[v1_id] *= stiffness[v1_id];
                    dispY[v1_id] *= stiffness[v1_id];
                    if (forceMagnitude[v1_id] != 0) {
                        dispX[v1_id] /= forceMagnitude[v1_id];
                        dispY[v1_id] /= forceMagnitude[v1_id];
                    }
                    posX[v1_id] += dispX[v1_id];
                    posY[v1_id] += dispY[v1_id];
                }
            }
            int iter;
            // Level 0 switches to edge attraction plus neighbour repulsion for innerIterations - 1
            // rounds; other levels run graph-distance rounds, e.g. 45 for l = 2 with iterations
            // 10.
            if (l < 1) {
                iter = innerIterations - 1;
                while (iter > 0) {
                    moveNeighbors(l,true);
                    iter--;
                }
            }
            else {
                iter = (iterations - 1) * (1 + l * l);
                while (iter > 0) {
                    moveNeighbors(l,false);
                    iter--;
                }
            }
        }
        if (reverse) {
            scale = savedScale;
        }
        for (i = nodeCount - 1; i >= 0; i--) {
            p.setNodeCenter(nodes[i],posX[i],posY[i]);
        }
        releaseArrays();
    }
    
    /**
     * Lets the per-run arrays be collected; graph, levels and the small candidate buffers stay
     * referenced until the next run overwrites them.
     */
    private void releaseArrays() {
        nodes = null;
        queue = null;
        visited = null;
        depth = null;
        dispX = null;
        dispY = null;
        stiffness = null;
        oldForce = null;
        forceMagnitude = null;
        prevDispX = null;
        prevDispY = null;
        progress = null;
        posX = null;
        posY = null;
        neighborLimits = null;
        neighborTable = null;
        refNodes = null;
        refLevels = null;
        levelStarts = null;
        sortedNodes = null;
        nodeLevels = null;
    }
    
    // picks the three candidate points with the smallest perimeter and places the node at their centroid
    private void placeInitialNodes(int v_id) {
        double minDist = Double.MAX_VALUE;
        // Distance is symmetric, so only the upper triangle is computed and then mirrored.
        for (int i = 0; i < 6; i++) {
            for (int j = i + 1; j < 6; j++) {
                distMatrix[i][j] = (distMatrix[j][i] = Math.sqrt((px[i] - px[j]) * (px[i] - px[j]) + (py[i] - py[j]) * (py[i] - py[j])));
            }
        }
        // Tries all 20 triples with a strict less-than, so on a tie the first triple in i < j < k
        // order wins.
        for (int i = 0; i < 6 - 2; i++) {
            for (int j = i + 1; j < 6 - 1; j++) {
                for (int k = j + 1; k < 6; k++) {
                    double md = distMatrix[i][j] + distMatrix[i][k] + distMatrix[j][k];
                    if (md < minDist) {
                        minDist = md;
                        triangleTriple[0] = i;
                        triangleTriple[1] = j;
                        triangleTriple[2] = k;
                    }
                }
            }
        }
        posX[v_id] = (px[triangleTriple[0]] + px[triangleTriple[1]] + px[triangleTriple[2]]) / 3;
        posY[v_id] = (py[triangleTriple[0]] + py[triangleTriple[1]] + py[triangleTriple[2]]) / 3;
    }
    
    // intersects the circles around two reference nodes and stores two candidate points at t_id and t_id + 1
    private void placeTriangle(int r_1,int r_2,int t_id) {
        int i = refNodes[r_1].index();
        int j = refNodes[r_2].index();
        double dx = posX[j] - posX[i];
        double dy = posY[j] - posY[i];
        // Circle radius is half the hop distance times scale, e.g. 20 for hop 1 at scale 40.
        double r1 = refLevels[r_1] * scale * 0.5F;
        double r2 = refLevels[r_2] * scale * 0.5F;
        double D = Math.sqrt(dx * dx + dy * dy);
        if (D > 0.0) {
            // a is the distance from node i along the line to the chord, (D² + r1² - r2²) / (2D),
            // and h becomes the squared half chord. With D = 30 and both radii 20, a = 15 and h is
            // about 13.2, so the candidates sit 13.2 either side of the midpoint.
            double a = (r2 * r2 - r1 * r1 - D * D) / (-2 * D);
            double h = r1 * r1 - a * a;
            if (h > 0.0) {
                h = Math.sqrt(h);
                px[t_id] = posX[i] + (dx * a + dy * h) / D;
                py[t_id++] = posY[i] + (dy * a - dx * h) / D;
                px[t_id] = posX[i] + (dx * a - dy * h) / D;
                py[t_id] = posY[i] + (dy * a + dx * h) / D;
                return;
            }
            // Circles that do not cross collapse both slots onto one point at fraction h of the
            // way from i to j. With D = 40 and both radii 20, h squared is 0, so the else branch
            // gives (20 + 40 - 20) / 80 = 0.5, the midpoint.
            if (r1 > r2 + D) {
                h = (r1 + r2 + D) / (2 * D);
            }
            else if (r2 > r1 + D) {
                h = (-r1 + (D - r2)) / (2 * D);
            }
            else {
                h = (r1 + (D - r2)) / (2 * D);
            }
            px[t_id + 1] = px[t_id] = posX[i] + dx * h;
            py[t_id + 1] = py[t_id] = posY[i] + dy * h;
            return;
        }
        // References on the same spot give both slots that spot and avoid dividing by D.
        px[t_id + 1] = px[t_id] = posX[i];
        py[t_id + 1] = py[t_id] = posY[i];
    }
    
    /**
     * One round over level l: all displacements are computed from the current positions first and
     * applied in a second pass, so node order within the level does not change the result.
     */
    private void moveNeighbors(int level,boolean setDisp) {
        int nodesInLevel = levelStarts[level];
        for (int i = 0; i < nodesInLevel; i++) {
            if (setDisp) {
                springForce(sortedNodes[i],level);
            }
            else {
                attractFromNeighbors(sortedNodes[i],level);
            }
            // Must run while prevDispX/Y still hold the previous raw force.
            updateProgress(sortedNodes[i]);
            int v_id = sortedNodes[i].index();
            prevDispX[v_id] = dispX[v_id];
            prevDispY[v_id] = dispY[v_id];
            oldForce[v_id] = forceMagnitude[v_id];
            // Multiplying by stiffness and dividing by the magnitude gives a step of length
            // stiffness, e.g. force (3, 4) with stiffness 15 becomes (9, 12); a zero force leaves
            // a zero step.
            dispX[v_id] *= stiffness[v_id];
            dispY[v_id] *= stiffness[v_id];
            if (forceMagnitude[v_id] != 0) {
                dispX[v_id] /= forceMagnitude[v_id];
                dispY[v_id] /= forceMagnitude[v_id];
            }
        }
        for (int i = 0; i < nodesInLevel; i++) {
            int v_id = sortedNodes[i].index();
            posX[v_id] += dispX[v_id];
            posY[v_id] += dispY[v_id];
        }
    }
    
    /**
     * Places the first anchorCount sorted nodes evenly on a circle starting at (0, r), builds
     * their neighbour tables, then shifts the coarsest level so its mean lies at the origin.
     */
    private void centerNodes() {
        int l = levelCount - 1;
        int nodesInLevel = levelStarts[l];
        double centerX = 0;
        double centerY = 0;
        // Three levels at scale 40 give r = 8 * (40 / 4) = 80.
        double r = (1 << levelCount) * (scale / 4);
        for (int i = 0; i < anchorCount; i++) {
            Node2 v = sortedNodes[i];
            posX[v.index()] = r * Math.sin(i * Math.PI * 2 / anchorCount);
            posY[v.index()] = r * Math.cos(i * Math.PI * 2 / anchorCount);
            initNeighbors(v);
        }
        for (int i = 0; i < nodesInLevel; i++) {
            centerX += posX[sortedNodes[i].index()];
            centerY += posY[sortedNodes[i].index()];
        }
        centerX /= (double) nodesInLevel;
        centerY /= (double) nodesInLevel;
        for (int i = 0; i < nodesInLevel; i++) {
            posX[sortedNodes[i].index()] -= centerX;
            posY[sortedNodes[i].index()] -= centerY;
        }
    }
    
    private void initLayout(GraphView p) {
        this.graph = p;
        // Seed 42 makes the jitter for coincident nodes repeatable between runs.
        if (fixedSeed) {
            randSeeded = new SeededRandom(42L);
        }
        else {
            randSeeded = new SeededRandom();
        }
        Geometry.resetBends(p,true);
        nodeCount = p.nodeCount();
        visitStamp = 0;
        queue = new ObjectQueue(nodeCount + 1);
        visited = new int[nodeCount];
        depth = new int[nodeCount];
        refNodes = new Node2[3];
        refLevels = new int[3];
        area = scale * scale;
        repulseK = area * scale / (2 * repulsion);
        attractK = 1 / (2 * repulsion * scale);
        anchorCount = Math.min(nodeCount,anchorCount);
        // buildLevels must precede computeNeighborLimits and the neighbour table, which are sized
        // by levelCount and levelStarts.
        levels = buildLevels(p,anchorCount);
        levelCount = levels.levelCount;
        levelStarts = levels.levelStarts;
        sortedNodes = levels.levelNodes;
        nodeLevels = levels.nodeLevel;
        stiffness = new double[nodeCount];
        oldForce = new double[nodeCount];
        forceMagnitude = new double[nodeCount];
        dispX = new double[nodeCount];
        dispY = new double[nodeCount];
        prevDispX = new double[nodeCount];
        prevDispY = new double[nodeCount];
        progress = new double[nodeCount];
        posX = new double[nodeCount];
        posY = new double[nodeCount];
        computeNeighborLimits();
        neighborTable = new NeighborEntry[nodeCount][levelCount];
        for (int i = 0; i < nodeCount; i++) {
            stiffness[i] = initialWeight;
            progress[i] = 1;
            prevDispX[i] = 0;
            prevDispY[i] = 0;
            dispX[i] = 0;
            dispY[i] = 0;
            // Starts from the current centers; nodes that are later anchored or placed overwrite
            // these.
            posX[i] = p.getNodeCenterX(nodes[i]);
            posY[i] = p.getNodeCenterY(nodes[i]);
        }
    }
    
    /**
     * Sums springs toward the first count references with rest length hop distance times scale,
     * the same law as attractFromNeighbors; a reference on the node's exact spot gives no
     * direction and is skipped.
     */
    private void repelFromRefs(Node2 v,int count) {
        int v_id = v.index();
        double x = posX[v_id];
        double y = posY[v_id];
        double fx = 0, fy = 0;
        for (int i = count - 1; i >= 0; i--) {
            int u_id = refNodes[i].index();
            double dx = posX[u_id] - x;
            double dy = posY[u_id] - y;
            double dist2 = dx * dx + dy * dy;
            if (dist2 > 0.0) {
                int diff = refLevels[i];
                double l = (dist2 / (diff * diff * area) - 1) / (Math.sqrt(dist2) * diff);
                fx += l * dx;
                fy += l * dy;
            }
        }
        dispX[v_id] = fx;
        dispY[v_id] = fy;
        forceMagnitude[v_id] = Math.sqrt(fx * fx + fy * fy);
    }
    
    /**
     * Spring force from the first neighborLimits[level] entries of this node's table for the
     * level, each with rest length hop distance times scale.
     */
    private void attractFromNeighbors(Node2 v,int level) {
        int v_id = v.index();
        Node2 nb[] = neighborTable[v_id][level].nodes;
        int nb_levels[] = neighborTable[v_id][level].levels;
        double x = 0.0, y = 0.0;
        for (int i = neighborLimits[level] - 1; i >= 0; i--) {
            int nb_id = nb[i].index();
            int nb_level = nb_levels[i];
            if (nb_level == 0) {
                continue;
            }
            double dx = posX[nb_id] - posX[v_id];
            double dy = posY[nb_id] - posY[v_id];
            double dist2 = dx * dx + dy * dy;
            double d;
            // Coincident nodes get distance 0.1 and a random direction within 0.5 on each axis, so
            // they separate instead of dividing by zero.
            if (dist2 == 0.0) {
                dist2 = 0.01;
                d = 0.5;
                dx = randSeeded.nextDouble(-d,d);
                dy = randSeeded.nextDouble(-d,d);
            }
            // Factor per unit of offset is (d² / (k² area) - 1) / (d k). At scale 40 and k = 1, d
            // = 80 gives 3 / 80, a pull of 3, and d = 20 gives -0.0375, a push of 0.75.
            dist2 = (dist2 / (nb_level * nb_level * area) - 1) / (Math.sqrt(dist2) * nb_level);
            x += dx * dist2;
            y += dy * dist2;
        }
        dispX[v_id] = x;
        dispY[v_id] = y;
        forceMagnitude[v_id] = Math.sqrt(x * x + y * y);
    }
    
    /**
     * Level-0 force: each in-edge and out-edge pulls with magnitude d² * attractK, and each table
     * entry pushes away with repulseK / d². A node that is both adjacent and in the table
     * contributes both terms.
     */
    private void springForce(Node2 v,int level) {
        int v_id = v.index();
        Node2 nb[] = neighborTable[v_id][level].nodes;
        double x = 0.0, y = 0.0;
        Edge2 e = v.firstOutEdge();
        while (e != null) {
            int u_id = e.target().index();
            double dx = posX[u_id] - posX[v_id];
            double dy = posY[u_id] - posY[v_id];
            double l = Math.sqrt(dx * dx + dy * dy) * attractK;
            x += dx * l;
            y += dy * l;
            e = e.nextOutEdge();
        }
        e = v.firstInEdge();
        while (e != null) {
            int u_id = e.source().index();
            double dx = posX[u_id] - posX[v_id];
            double dy = posY[u_id] - posY[v_id];
            double l = Math.sqrt(dx * dx + dy * dy) * attractK;
            x += dx * l;
            y += dy * l;
            e = e.nextInEdge();
        }
        for (int i = neighborLimits[level] - 1; i >= 0; i--) {
            int nb_id = nb[i].index();
            double dx = posX[v_id] - posX[nb_id];
            double dy = posY[v_id] - posY[nb_id];
            double dist2 = dx * dx + dy * dy;
            double d;
            if (dist2 == 0) {
                dist2 = 0.01;
                d = 0.5;
                dx = randSeeded.nextDouble(-d,d);
                dy = randSeeded.nextDouble(-d,d);
            }
            // Turns dist2 into the per-unit factor repulseK / d³.
            dist2 = repulseK / (dist2 * Math.sqrt(dist2));
            x += dx * dist2;
            y += dy * dist2;
        }
        dispX[v_id] = x;
        dispY[v_id] = y;
        forceMagnitude[v_id] = Math.sqrt(x * x + y * y);
    }
    
    /**
     * n is the cosine between the new and previous raw forces. If n has the same sign as the last
     * cosine, stiffness moves by 0.45 n, otherwise by 0.15 n: stiffness 15 with previous 0.6 and n
     * 0.8 gives 15.36, and n -1 after 1 gives 14.85. If either magnitude is zero, stiffness and
     * progress stay unchanged.
     */
    private void updateProgress(Node2 v) {
        int v_id = v.index();
        double mag = stiffness[v_id];
        if (forceMagnitude[v_id] == 0.0) {
            return;
        }
        if (oldForce[v_id] == 0.0) {
            return;
        }
        double n = (dispX[v_id] * prevDispX[v_id] + dispY[v_id] * prevDispY[v_id]) / (forceMagnitude[v_id] * oldForce[v_id]);
        double p = progress[v_id];
        p = n * p;
        if (p > 0.0) {
            mag += 0.45 * n;
        }
        else {
            mag = mag + 0.15 * n;
        }
        progress[v_id] = n;
        stiffness[v_id] = mag;
    }
    
    /**
     * Levels before the first one with at most 100 nodes get about 2 * max(2 * edges, 10000) /
     * size entries, capped at size - 1; the remaining levels take every other node. Each limit is
     * at least anchorCount - 1.
     */
    private void computeNeighborLimits() {
        int i = 0;
        double InnerArea = graph.edgeCount() * 2;
        if (InnerArea < 10000) {
            InnerArea = 10000;
        }
        while ((i < levelCount) && (levelStarts[i] * levelStarts[i] - 10000.0 > 0.0)) {
            i++;
        }
        // without a small enough level every level uses the full limit
        if (i == levelCount) {
            i = 0;
        }
        neighborLimits = new int[levelCount];
        for (int k = 0; k < levelCount; k++) {
            if (k < i) {
                // Example: a level 0 of 1000 nodes with 3000 edges gets min(2 * 10000 / 1000, 999)
                // = 20.
                neighborLimits[k] = Math.max(anchorCount - 1,Math.min((int) (interpolate(k,0,2,10000,1) * InnerArea / levelStarts[k]),levelStarts[k] - 1));
            }
            else {
                neighborLimits[k] = Math.max(levelStarts[k] - 1,anchorCount - 1);
            }
        }
        // Level 0's limit is doubled, then capped at nodeCount - 1, so the 20 above becomes 40.
        neighborLimits[0] = Math.min(2 * neighborLimits[0],nodeCount - 1);
    }
    
    /**
     * Linear interpolation, clamped to y1 below x1 and to y2 above x2; with (0, 2, 10000, 1),
     * level 1 gives 1.9999.
     */
    private final static double interpolate(int x,int x1,int y1,int x2,int y2) {
        if (x <= x1) {
            return y1;
        }
        if (x <= x2) {
            return y1 + (double) (y2 - y1) / (x2 - x1) * (x - x1);
        }
        return y2;
    }
    
    // breadth-first search from v that fills the neighbour tables per level and collects up to three reference nodes on higher levels
    private void initNeighbors(Node2 v) {
        visitStamp++;
        int dist = 1;
        int v_id = v.index();
        boolean reachedMaxLevel = false;
        queue.clear();
        int refNodesFull = 0;
        int maxLevel = 3;
        int startLevel = 0;
        // Tables exist only for levels 0 up to this node's level, each with capacity
        // neighborLimits[i].
        int nbCountPerLevel[] = new int[nodeLevels[v_id] + 1];
        for (int i = nodeLevels[v_id]; i >= 0; i--) {
            neighborTable[v_id][i] = new NeighborEntry();
            neighborTable[v_id][i].nodes = new Node2[neighborLimits[i]];
            neighborTable[v_id][i].levels = new int[neighborLimits[i]];
        }
        Node2 current = v;
        while (true) {
            visited[current.index()] = visitStamp;
            boolean rev = true;
            // Out-edges are walked first, following targets, then in-edges, following sources, so
            // adjacency counts in both directions.
            Edge2 e = current.firstOutEdge();
            if (e == null) {
                e = current.firstInEdge();
                rev = false;
            }
            while (e != null) {
                Node2 u = (rev) ? e.target() : e.source();
                int nb_id = u.index();
                if (visited[nb_id] != visitStamp) {
                    visited[nb_id] = visitStamp;
                    queue.add(u);
                    depth[nb_id] = dist;
                    // u joins every level list that it and v share, from startLevel upward; once
                    // the list at startLevel is full, startLevel moves past it, so full lower
                    // levels are not retried.
                    int minLevel = Math.min(nodeLevels[nb_id],nodeLevels[v_id]);
                    for (int i = startLevel; i <= minLevel; i++) {
                        if (nbCountPerLevel[i] < neighborLimits[i]) {
                            neighborTable[v_id][i].nodes[nbCountPerLevel[i]] = u;
                            neighborTable[v_id][i].levels[nbCountPerLevel[i]++] = dist;
                        }
                        else if (i == startLevel) {
                            startLevel++;
                        }
                    }
                    if (!reachedMaxLevel) {
                        if (refNodesFull < maxLevel) {
                            // The first three discovered nodes on a higher level than v become
                            // references, and their hop distances later set the circle radii.
                            if (nodeLevels[nb_id] > nodeLevels[v_id]) {
                                refLevels[refNodesFull] = dist;
                                refNodes[refNodesFull++] = u;
                                if (refNodesFull == maxLevel) {
                                    reachedMaxLevel = true;
                                }
                            }
                        }
                    }
                }
                if (rev) {
                    e = e.nextOutEdge();
                    if (e == null) {
                        rev = false;
                        e = current.firstInEdge();
                    }
                }
                else {
                    e = e.nextInEdge();
                }
            }
            if (queue.isEmpty()) {
                return;
            }
            current = (Node2) queue.pop();
            dist = depth[current.index()] + 1;
            // Stops early once three references are known and every level list of v is full;
            // otherwise the search runs until the queue is empty.
            if ((reachedMaxLevel) && (startLevel > nodeLevels[v_id])) {
                return;
            }
            if (queue.size() < 0) {
                return;
            }
        }
    }
    
    public boolean getUseTriangles() {
        return useTriangles;
    }
    
    /**
     * Chooses circle-intersection placement for new nodes instead of the plain centroid of their
     * three references.
     */
    public void setUseTriangles(boolean flag) {
        useTriangles = flag;
    }
    
    public boolean getFixedSeed() {
        return fixedSeed;
    }
    
    public void setFixedSeed(boolean flag) {
        fixedSeed = flag;
    }
    
    public double getRepulsion() {
        return repulsion;
    }
    
    /**
     * Divides both force constants, scaling attraction and repulsion alike.
     */
    public void setRepulsion(double value) {
        repulsion = value;
    }
    
    public boolean getReverse() {
        return reverse;
    }
    
    /**
     * Widens spacing by node size in applyLayout and offsets the two-node case by half heights.
     */
    public void setReverse(boolean status) {
        reverse = status;
    }
    
    /**
     * Greedy sampling of the first limit nodes of v in order. Each node not yet excluded is kept
     * and marked 1 at position + 1; every node within 2^levelLimit - 1 hops of it is marked 0.
     * Index 0 returns the number kept, so levelLimit 1 excludes only direct neighbours.
     */
    static int[] partitionLevels(GraphView p,Node2 v[],int limit,int levelLimit) {
        int baseNodes = 1 << levelLimit;
        int levelStarts[] = new int[limit + 1];
        int numLevels = 0;
        Arrays.fill(levelStarts,-1);
        ObjectQueue tempQueue = new ObjectQueue(p.nodeCount());
        ObjectQueue levelQueue = new ObjectQueue(p.nodeCount() + baseNodes + 1);
        // Maps node index to position in v, so that search results can be marked by position.
        int levels[] = new int[p.nodeCount()];
        for (int i = 0; i < v.length; i++) {
            levels[v[i].index()] = i;
        }
        // One visited array serves every search, because each search tags nodes with its own i +
        // 1.
        int visited[] = new int[p.nodeCount()];
        for (int i = 0; i < limit; i++) {
            if (levelStarts[i + 1] != -1) {
                continue;
            }
            bfsLevel(p,v[i],baseNodes,i + 1,levelQueue,visited,tempQueue);
            levelStarts[i + 1] = 1;
            numLevels++;
            // The first entry is the start node itself; the others are excluded only if they lie
            // inside the first limit positions.
            tempQueue.pop();
            while (!tempQueue.isEmpty()) {
                int l_v = levels[((Node2) tempQueue.pop()).index()];
                if (l_v < limit) {
                    levelStarts[l_v + 1] = 0;
                }
            }
        }
        levelStarts[0] = numLevels;
        return levelStarts;
    }
    
    // breadth-first search from s over nodeLimit rings; a null entry in levelQueue marks the end of a ring
    static void bfsLevel(
    GraphView p,Node2 s,int nodeLimit,int levelTag,
    ObjectQueue levelQueue,int visited[],ObjectQueue tempQueue) {
        // A node is tagged -levelTag when queued and levelTag when expanded, so it is queued at
        // most once per tag. Expanded nodes enter tempQueue in order, starting with s. nodeLimit 2
        // expands s and its neighbours, then stops at the second marker.
        levelQueue.clear();
        levelQueue.add(s);
        levelQueue.add((Object) null);
        while (!levelQueue.isEmpty()) {
            Node2 v = (Node2) levelQueue.pop();
            if (v == null) {
                nodeLimit--;
                if (nodeLimit == 0) {
                    return;
                }
                if (levelQueue.isEmpty()) {
                    return;
                }
                levelQueue.add((Object) null);
                v = (Node2) levelQueue.pop();
                if (v == null) {
                    return;
                }
            }
            tempQueue.add(v);
            visited[v.index()] = levelTag;
            for (Edge2 e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
                Node2 u = e.source();
                int u_id = u.index();
                if (visited[u_id] != levelTag) {
                    if (visited[u_id] != -levelTag) {
                        levelQueue.add(u);
                        visited[u_id] = -levelTag;
                    }
                }
            }
            for (Edge2 e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                Node2 u = e.target();
                int u_id = u.index();
                if (visited[u_id] != levelTag) {
                    if (visited[u_id] != -levelTag) {
                        levelQueue.add(u);
                        visited[u_id] = -levelTag;
                    }
                }
            }
        }
    }
    
    /**
     * Level 0 is all n nodes sorted by index; level l samples level l - 1 through partitionLevels
     * and moves the kept nodes to the front of v, keeping their order. The top level ends with
     * exactly maxLevel nodes.
     */
    private static LevelStructure buildLevels(GraphView p,int maxLevel) {
        int n = p.nodeCount();
        // At most floor(log10 n) + 2 levels, e.g. 4 for 500 nodes.
        int numLevels = ((int) (Math.log(n) / Math.log(10)) + 2);
        int levelStarts[] = new int[numLevels];
        int nodeLevel[] = new int[n];
        LevelStructure partition = new LevelStructure();
        int i;
        Node2 v[] = NodeSorter.sortNodesByIndex(p);
        for (i = 0; i < n; i++) {
            nodeLevel[i] = 0;
        }
        levelStarts[0] = n;
        for (int l = 1; l < numLevels; l++) {
            int levelNeighborStarts[] = partitionLevels(p,v,levelStarts[l - 1],l);
            levelStarts[l] = levelNeighborStarts[0];
            int entry = 0;
            // Swaps only touch positions already passed, so levelNeighborStarts, indexed by the
            // positions before swapping, stays valid.
            for (i = 1; i <= levelStarts[l - 1]; i++) {
                if (levelNeighborStarts[i] == 1) {
                    nodeLevel[v[i - 1].index()] = l;
                    swapNodes(v,entry++,i - 1);
                }
            }
            // When sampling keeps maxLevel or fewer nodes, the next nodes in v are promoted to
            // fill the level up to maxLevel, and it becomes the top: 2 kept with maxLevel 3
            // promotes v[2].
            if (levelStarts[l] >= maxLevel + 1) {
                continue;
            }
            for (i = levelStarts[l]; i < maxLevel; i++) {
                nodeLevel[v[i].index()] = l;
            }
            levelStarts[l] = maxLevel;
            numLevels = l + 1;
            break;
        }
        // If every level stayed above maxLevel, the top keeps its first maxLevel nodes and the
        // rest drop back to level numLevels - 2.
        if (levelStarts[numLevels - 1] > maxLevel) {
            for (i = maxLevel; i < levelStarts[numLevels - 1]; i++) {
                nodeLevel[v[i].index()] = numLevels - 2;
            }
            levelStarts[numLevels - 1] = maxLevel;
        }
        partition.levelCount = numLevels;
        partition.levelStarts = levelStarts;
        partition.levelNodes = v;
        partition.nodeLevel = nodeLevel;
        return partition;
    }
    
    private static void swapNodes(Node2 nodes[],int i,int j) {
        Node2 temp = nodes[i];
        nodes[i] = nodes[j];
        nodes[j] = temp;
    }
    
    
    /**
     * levelStarts[l] is the size of level l, a prefix of levelNodes; nodeLevel[index] is the
     * highest level that holds the node.
     */
    static final class LevelStructure {
        
        int levelCount;
        
        
        int levelStarts[];
        
        
        Node2 levelNodes[];
        
        
        int nodeLevel[];
    }
    
    
}
