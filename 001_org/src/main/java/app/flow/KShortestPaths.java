/*
 * Enumerates paths from a source node to a target node in order of increasing total weight,
 * starting with the shortest. PathEnumerator first builds a shortest-path tree toward the target
 * and gives every non-tree edge a detour cost, the extra weight it adds over staying on the tree.
 * Working outward from the target, it then gives each node a persistent heap of the detours that
 * leave its tree path, built by buildSidetrackHeap and mergeHeaps. Each later path is a PathNode
 * in a candidate heap; expandNext pops the cheapest, rebuilds its edge list by splicing tree
 * segments between its detours, and pushes up to four successors. PathEnumerator.initialize writes
 * the outer fields weights, sidetrackFlags, heaps and vertices, and the other methods read them,
 * so they hold the state of the latest enumeration run with k above one.
 */
package app.flow;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Comparator;
import java.util.StringTokenizer;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.table.Walker;
import app.util.BitUtil;
import app.util.Log;
import app.util.ObjectStack;

class KShortestPaths {
    /**
     * Detour cost per edge, filled in initialize; these are not the input weights passed to main
     * or findPaths.
     */
    private EdgeMap2 weights;
    /**
     * True for edges counted as detours: non-tree edges whose head has a finite distance to the
     * target.
     */
    private EdgeMap2 sidetrackFlags;
    /**
     * Per node index, the root of that node's persistent detour heap, or null if no detour leaves
     * its tree path; subtrees are shared between nodes.
     */
    private TreeNode[] heaps;
    /**
     * Node array indexed by Node2.index(), used by buildSidetrackHeap to reach a node from its
     * index.
     */
    private Node2[] vertices;
    /**
     * When true, internal steps are written to Log; the printHeap walk runs either way.
     */
    private static boolean debug = false;

    /**
     * Expects start index, target index, path count and graph file, and prints each path as
     * (source target weight) triples followed by its total weight truncated to int.
     */
    public static void main(String[] args) {
        // When Config.stopped is set the program exits at once, with the argument count as its
        // status.
        boolean halt1 = Config.stopped;

        int argCount = args.length;
        if (!halt1) {
            if (argCount != 4) {
                System.err.println("usage: java KShortestPath <startID> <targetID> <k> <graphfile>");
                // A wrong argument count exits with status 1.
                argCount = 1;
                System.exit(argCount);
            }
        }
        else {
            System.exit(argCount);
        }

        Graph2 graph = new Graph2();
        EdgeMap2 weights = graph.createEdgeMap();
        KShortestPaths kShorthPathObj = new KShortestPaths();

        try {
            // A missing or unreadable file prints the stack trace and exits with status 1.
            kShorthPathObj.loadGraph(graph, weights, args[3]);
        }
        catch (IOException ioex) {
            ioex.printStackTrace();
            System.exit(1);
        }

        // Start and target are looked up by position in the node array, so an out-of-range ID
        // throws ArrayIndexOutOfBoundsException.
        Node2[] vertices = graph.getNodeArray();

        // k is passed as both successor count and limit, so the enumerator stops after k paths.
        LinkedObjectList g = kShorthPathObj.findPaths(graph, weights,
                                                 vertices[Integer.parseInt(args[0])],
                                                 vertices[Integer.parseInt(args[1])],
                                                 Integer.parseInt(args[2]));
        Walker wa = g.cursor();
        while (wa.hasCurrent()) {
            // The total sums the input weights, not detour costs, so it is the real path length;
            // e.g. edges of 2 and 3.5 print 5.
            double weight = 0;
            EdgeCursor2 c = ((EdgeList) (wa.currentValue())).cursor();
            while (c.hasCurrent()) {
                Edge2 e = c.current();
                weight += weights.getDouble(e);
                Log.print("(" + e.source().index() + ' ' + e.target().index() + ' ' + (int) weights.getDouble(e) + ") ");
                c.advance();
                if (halt1)
                    break;
            }
            Log.println("" + (int) weight);
            wa.advance();
            if (halt1)
                return;
        }
    }

    /**
     * Reads a vertex count on the first line, then one edge per line such as (0, 2, 5.5); the
     * delimiters ( , space and ) leave the three tokens 0, 2 and 5.5.
     */
    void loadGraph(Graph2 graph, EdgeMap2 weights, String fileName) throws IOException {
        boolean flag = Config.stopped;
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        try {
            String inputLine;
            //read the number of vertices
            Node2[] vertices = new Node2[Integer.parseInt(in.readLine())];

            // Nodes are created in file order so that vertex number i in the edge lines maps to
            // vertices[i].
            for (int i = 0; i < vertices.length; i++) {
                vertices[i] = graph.createNode();
                if (flag)
                    break;
            }
            while ((inputLine = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(inputLine, "(, )");
                // Every line after the first must carry three tokens; a blank line makes nextToken
                // throw NoSuchElementException, and an index outside 0..count-1 throws
                // ArrayIndexOutOfBoundsException.
                int n1 = Integer.parseInt(st.nextToken());
                int n2 = Integer.parseInt(st.nextToken());
                double w = Double.parseDouble(st.nextToken());

                Edge2 e = graph.createEdge(vertices[n1], vertices[n2]);
                weights.setDouble(e, w);

                if (flag)
                    break;
            }
        }
        finally {
            // Closed in finally, so a parse error does not leave the file open.
            in.close();
        }
    }

    /**
     * k of 1 skips building the detour heaps, so the enumerator then yields only the shortest
     * path.
     */
    public LinkedObjectList findPaths(Graph2 gr, DataProvider2 w, Node2 s1, Node2 s2, int k) {
        LinkedObjectList g = new LinkedObjectList(new PathEnumerator(gr, w, s1, s2, k, k));
        return g;
    }

    /**
     * Detour heaps are always built, since k is above one, and limit alone caps the count, the
     * shortest path included; the fixed k also sets the starting sizes of pool and candidates,
     * which grow when full.
     */
    public Walker enumeratePaths(Graph2 gr, DataProvider2 w, Node2 s1, Node2 s2, int limit) {
        return new PathEnumerator(gr, w, s1, s2, 31, limit);
    }

    /**
     * Sets heaps[vertix] by merging a new node for vertix's own detours into the heap of
     * incomingVertex, its next node on the tree path, which must already be built; -1 marks the
     * target, which has no parent heap.
     */
    void buildSidetrackHeap(int vertix, int incomingVertex) {
        boolean flag = Config.stopped;
        if (debug) {
            Log.println("buildSidetracksHeap(" + vertix + ',' + incomingVertex + ")");
        }
        TreeNode oldTree = null;
        if (incomingVertex != -1)
            oldTree = heaps[incomingVertex];
        Edge2 minSidetrack = null;
        int heapSize = 0;
        // the cheapest sidetrack becomes the root, the remaining ones are counted for its heap
        Edge2 e = vertices[vertix].firstOutEdge();
        while (e != null) {
            boolean isSideTrack = sidetrackFlags.getBool(e);
            double d = weights.getDouble(e);
            if (flag)
                break;
            if (debug) {
                Log.println("edge=" + e + " isSideTrack=" + isSideTrack + "  delta=" + d);
            }
            if (isSideTrack) {
                // heapSize counts every detour after the first one seen, which is the total minus
                // one, the number left once the cheapest is taken out; e.g. costs 4, 1, 6 give min
                // 1 and heapSize 2.
                if (minSidetrack == null) {
                    minSidetrack = e;
                }
                else {
                    // Strict less keeps the earliest edge as root among equal costs.
                    if (d < weights.getDouble(minSidetrack))
                        minSidetrack = e;

                    heapSize++;
                }
            }
            e = e.nextOutEdge();
        }
        if (minSidetrack != null) {
            if (debug)
                Log.println("heapSize=" + heapSize + "  min=" + formatEdge(minSidetrack, weights));
            // A fresh node on each call, so mergeHeaps may mutate it without touching another
            // vertex's heap.
            heaps[vertix] = new TreeNode();
            heaps[vertix].arc = minSidetrack;
            heaps[vertix].heapSize = heapSize;
            TreeNode treeHeap = heaps[vertix];
            treeHeap.vertex = vertix;
            if (heapSize > 0) {
                Edge2[] sidetrackArray = new Edge2[heapSize];
                int i = 0;
                e = vertices[vertix].firstOutEdge();
                while (e != null) {
                    boolean isSideTrack = sidetrackFlags.getBool(e);
                    if (flag)
                        break;
                    // Collects every detour except the chosen root; comparing by identity excludes
                    // only that edge, even when others share its cost.
                    if (isSideTrack && e != minSidetrack) {
                        sidetrackArray[i++] = e;
                    }
                    e = e.nextOutEdge();
                }
                // create the binary heap which will use this
                // sidetrack array
                Comparator comp = new Comparator() {
                    // With the stop flag clear this returns the sign of the detour cost
                    // difference, e.g. costs 2 and 5 give -1, so the heap keeps the cheapest
                    // detour at index 0.
                    public int compare(Object obj1, Object obj2) {
                        boolean flag = Config.stopped;
                        int i = 0;
                        double j = weights.getDouble(obj1) - weights.getDouble(obj2);
                        if ((flag) || j > 0.0D) {
                            i = 1;
                        }
                        else {
                            i = (j == 0.0D) ? 0 : -1;
                        }

                        if (!flag && i > 0) {
                            return 1;
                        }

                        if (flag || j < 0.0D) {
                            i = -1;
                        }
                        else {
                            i = (j == 0.0D) ? 0 : 1;
                        }

                        if (flag || i < 0) {
                            i = -1;
                        }
                        else {
                            i = 0;
                        }
                        return i;
                    }
                };
                TreeNode treeHeap1 = heaps[vertix];
                // Heapified in place over sidetrackArray, so index 0 holds the cheapest remaining
                // detour and position p has children 2p+1 and 2p+2, as expandNext expects.
                treeHeap1.sidetracks = new BinaryHeap(sidetrackArray, comp);
            }
            else {
                treeHeap = heaps[vertix];
                // No remaining detours; expandNext sees heapSize 0 and never reads sidetracks.
                treeHeap.sidetracks = null;
            }
            if (debug)
                Log.println("preTreeHeapAdd");
            // printHeap writes only when debug is on, but it still walks the whole tree.
            printHeap(heaps[vertix], 0);
            // Inserts into a copy of the parent's path; oldTree keeps its shape and still serves
            // the parent vertex.
            heaps[vertix] = mergeHeaps(oldTree, heaps[vertix]);
            if (flag)
                return;

            if (debug) {
                Log.println("postTreeHeapAdd");
            }
            printHeap(heaps[vertix], 0);
        }
        else {
            // A vertex with no detours of its own shares its parent's heap object, or null at the
            // target.
            heaps[vertix] = oldTree;
            if (debug) {
                Log.println("no sidetracks. propagating prev");
            }
        }
    }

    /**
     * Appends tree arcs starting at from, following each arc's target, until to is reached; w maps
     * a node to its outgoing tree arc, to must lie on from's tree path, and from equal to to adds
     * nothing.
     */
    void addPathArcs(Node2 from, Node2 to, DataProvider2 w, EdgeList al) {
        boolean flag = Config.stopped;
        Node2 check = from;
        while (check != to) {
            Edge2 e = (Edge2) w.get(check);
            al.add(e);
            check = e.target();
            if (flag)
                break;
        }
    }

    /**
     * Prints a tree node, its detour array and both subtrees indented by depth, writing only when
     * debug is on; '-' marks a missing child when the other exists.
     */
    void printHeap(TreeNode t, int tab) {
        boolean flag = Config.stopped;
        for (int i = 0; i < tab; i++) {
            if (flag)
                break;
            if (debug)
                Log.print(" ");
        }

        if (t == null) {
            if (debug)
                Log.println("-");

            return;
        }

        if (debug) {
            Log.print(formatEdge(t.arc, weights) + " nDescent=" + t.descentCount);
        }

        if (debug) {
            Log.print(" [");
        }

        if (t.sidetracks != null) {
            // Entries come out in heap array order, not sorted order.
            for (int i = 0; i < t.heapSize; i++) {
                if (flag)
                    break;
                if (debug)
                    Log.print(formatEdge((Edge2) (t.sidetracks.get(i)), weights));
            }
        }
        if (debug) {
            Log.println("]");
        }

        if (t.left != null || t.right != null) {
            printHeap(t.left, tab + 1);
            printHeap(t.right, tab + 1);
        }
    }

    /**
     * Formats an edge as (source target cost) with the cost truncated to int; with weights it
     * shows detour costs, with costs the input weight.
     */
    String formatEdge(Edge2 e, DataProvider2 w) {
        return "(" + e.source().index() + ' ' + e.target().index() + ' ' + (int) w.getDouble(e) + ")";
    }

    /**
     * Inserts the single node heap2 into heap1 and returns the new root; each node on the descent
     * path is cloned, so heap1 stays valid for the vertices that share it, and the smaller detour
     * cost stays on top.
     */
    TreeNode mergeHeaps(TreeNode heap1, TreeNode heap2) {
        if (heap1 == null) {
            // The inserted node becomes a leaf; any children it carried are dropped.
            heap2.right = null;
            heap2.left = null;
            heap2.descentCount = 0;
            return heap2;
        }
        if (debug) {
            Log.println("newTreeHeapAdd(" + heap1.vertex + "," + heap2.vertex + ")");
        }
        // Object.clone is a shallow copy, so the clone shares its children with heap1 until one is
        // replaced below.
        TreeNode before1 = (TreeNode) heap1.clone();
        // descentCount is the number of nodes inserted below this node, and it steers later
        // inserts to the lighter side.
        before1.descentCount++;

        // descend into the side with fewer descendants
        boolean flag2;
        // flag2 true means descend left: left when it is empty, right when only right is empty,
        // else left only if right has more; e.g. left 3 and right 5 go left, a tie goes right.
        if (before1.left == null) {
            flag2 = true;
        }
        else if (before1.right == null) {
            flag2 = false;
        }
        else {
            flag2 = before1.right.descentCount > before1.left.descentCount;
        }

        double weight1 = weights.getDouble(before1.arc);
        double weight2 = weights.getDouble(heap2.arc);
        // If the old root costs more, heap2 takes its place with the clone's children and count,
        // and the clone is pushed down the chosen side; on a tie the old root stays on top.
        if (weight1 > weight2) {
            heap2.left = before1.left;
            heap2.right = before1.right;
            heap2.descentCount = before1.descentCount;
            if (flag2) {
                heap2.left = mergeHeaps(heap2.left, before1);
                return heap2;
            }
            heap2.right = mergeHeaps(heap2.right, before1);
            return heap2;
        }

        if (flag2) {
            before1.left = mergeHeaps(before1.left, heap2);
            return before1;
        }

        before1.right = mergeHeaps(before1.right, heap2);
        return before1;
    }

    /**
     * Array-backed min-heap under the given comparator: index 0 holds the smallest item and
     * position p has children 2p+1 and 2p+2.
     */
    static class BinaryHeap {
        Object[] items;
        Comparator comparator;
        int size = 0;
        int capacity;

        BinaryHeap(int maxSize, Comparator comp) {
            items = new Object[maxSize];
            comparator = comp;
            capacity = maxSize;
        }

        /**
         * Adopts the given array as storage and heapifies bottom-up from the last parent, n/2-1;
         * e.g. 5 items sift index 1 and then 0.
         */
        BinaryHeap(Object[] sidetracks, Comparator comp) {
            boolean flag = Config.stopped;
            items = sidetracks;
            comparator = comp;
            size = sidetracks.length;
            int child = sidetracks.length / 2 - 1;
            while (child >= 0) {
                siftDown(child);
                child--;
                if (flag)
                    break;
            }
        }

        /**
         * Moves items[child] down by shifting the smaller child up until the element is no larger;
         * the loop handles nodes with two children and the check after it handles a lone last
         * child at size-1.
         */
        void siftDown(int child) {
            boolean flag = Config.stopped;
            Object el = items[child];
            int base = child;
            int indx = child * 2 + 1;
            int last = size - 1;

            while (indx < last) {
                // The right child is picked only when strictly smaller, so ties go left.
                if (comparator.compare(items[indx], items[indx + 1]) > 0) {
                    indx++;
                }
                if (comparator.compare(el, items[indx]) <= 0) {
                    break;
                }
                items[base] = items[indx];
                base = indx;
                indx = indx * 2 + 1;
                if (flag)
                    break;
            }

            if (indx == last) {
                if (comparator.compare(el, items[indx]) > 0) {
                    items[base] = items[indx];
                    base = indx;
                }
            }
            items[base] = el;
        }

        void insert(Object e) {
            boolean flag = Config.stopped;
            if (size == capacity) {
                // Grows by the smaller of twice the capacity and 1024, e.g. 8 becomes 24 and 1000
                // becomes 2024.
                capacity += Math.min(2 * capacity, 1024);
                Object[] tmp = new Object[capacity];
                System.arraycopy(items, 0, tmp, 0, items.length);
                items = tmp;
            }
            int pos = size;
            if (pos > 0) {
                // Sift up: each parent greater than e moves down one level until e fits; the
                // sentinel check stops after the root has been compared.
                int sentinel = (pos - 1) / 2;
                while (comparator.compare(items[sentinel], e) > 0) {
                    items[pos] = items[sentinel];
                    pos = sentinel;
                    if (flag)
                        return;
                    if (sentinel <= 0)
                        break;
                    sentinel = (sentinel - 1) / 2;
                }
            }
            items[pos] = e;
            size++;
        }

        /**
         * Removes the smallest item by moving the last item to the root and sifting down; on an
         * empty heap items[--size] throws ArrayIndexOutOfBoundsException, so expandNext checks
         * isEmpty first.
         */
        Object poll() {
            Object result = items[0];
            items[0] = items[--size];
            siftDown(0);
            return result;
        }

        boolean isEmpty() {
            return size == 0;
        }

        int size() {
            return size;
        }

        /**
         * Index 0 is the minimum; other indices follow heap layout, not sorted order.
         */
        Object get(int ndx) {
            return items[ndx];
        }
    }


    /**
     * A candidate path encoded as its parent plus one step: the root arc of treeNode when heapPos
     * is -1, otherwise the detour at heapPos in treeNode's array heap; weight is the sum of detour
     * costs, the extra length over the shortest path.
     */
    static class PathNode implements Cloneable {
        PathNode parent; //path this one was derived from
        double weight; //path weight
        TreeNode treeNode; //heap node holding the deviating arc
        int heapPos; //position in the sidetrack heap, -1 for the node's own arc

        /**
         * Shallow copy: the clone shares parent and treeNode, which lets expandNext push copies of
         * the reused scratchPath.
         */
        public Object clone() {
            try {
                return super.clone();
            }
            catch (CloneNotSupportedException cnse) {
                throw new InternalError("Bogus");
            }
        }
    }

    /**
     * Node of a persistent heap ordered by the detour cost of arc; it also carries heapSize
     * further detours from the same vertex in sidetracks, which become candidates only after arc
     * itself has been chosen.
     */
    static class TreeNode implements Cloneable {
        TreeNode left;
        TreeNode right;
        int descentCount;

        Edge2 arc;
        BinaryHeap sidetracks;
        int heapSize;
        int vertex;

        public Object clone() {
            try {
                return super.clone();
            }
            catch (CloneNotSupportedException cnse) {
                throw new InternalError("Bogus");
            }
        }
    }

    /**
     * Walker over paths: construction makes the shortest path current, and each advance replaces
     * current with the next cheapest path, or with null when none is left or the limit is reached.
     */
    class PathEnumerator implements Walker {
        Graph2 graph;
        DataProvider2 costs;
        Node2 source;
        Node2 target;
        /**
         * Above one enables building the detour heaps; it also sets the starting sizes of pool and
         * candidates.
         */
        int k;
        int limit;
        /**
         * Paths produced so far, the shortest included; expandNext compares it with limit.
         */
        int found = 0;
        /**
         * Min-heap of PathNode by weight; null when k is 1 or less, or when the source has no
         * detour heap.
         */
        BinaryHeap candidates;
        /**
         * Holds every popped PathNode.
         */
        PathNode[] pool;
        int poolSize;
        PathNode scratchPath; // reused for building candidates within expandNext()
        Storage2 treeArcs; //shortest path tree
        /**
         * Distance from each node to the target, from the solve on the reversed graph.
         */
        Storage2 distances;
        EdgeList current;

        PathEnumerator(Graph2 gr, DataProvider2 w, Node2 from, Node2 to, int k1, int k2) {
            graph = gr;
            costs = w;
            source = from;
            target = to;
            k = k1;
            limit = k2;
            // All setup runs in the constructor, so creating the enumerator already performs the
            // full shortest path computation.
            initialize();
        }

        public boolean hasCurrent() {
            return (current != null);
        }

        /**
         * Once current turns null it stays null, because candidates only grow through expansion
         * and found only rises.
         */
        public void advance() {
            expandNext();
        }

        public Object currentValue() {
            return current;
        }

        void initialize() {
            boolean flag = Config.stopped;
            current = null;
            // Both maps are sized by nodeCount, with one slot per node.
            treeArcs = BitUtil.createNodeMap(new Edge2[graph.nodeCount()]);
            distances = BitUtil.createNodeMap(new double[graph.nodeCount()]);
            // the shortest paths towards the target are computed with all edges reversed
            EdgeCursor2 ec = graph.edges();
            while (ec.hasCurrent()) {
                graph.reverseEdge(ec.current());
                ec.advance();
                if (flag)
                    break;
            }
            FlowSolver.solve(graph, target, true, costs, distances,
                                                  treeArcs);
            // Edges are turned back, so addPathArcs can follow target() from a node toward the
            // target.
            EdgeCursor2 e = graph.edges();
            while (e.hasCurrent()) {
                graph.reverseEdge(e.current());
                e.advance();
                if (flag)
                    break;
            }
            new LinkedObjectList();
            EdgeList path = new EdgeList();

            // With no tree arc the source cannot reach the target. current stays null, so hasCurrent
            // is false from the start.
            if (treeArcs.get(source) == null && source != target) {
                // the target cannot be reached
                return;
            }
            // When source equals target the first path is an empty edge list.
            addPathArcs(source, target, treeArcs, path);
            current = path;

            // k of 1 or less skips everything below, which leaves candidates null, so the first
            // advance ends the walk.
            if (k > 1) {
                vertices = graph.getNodeArray();
                heaps = new TreeNode[graph.nodeCount()];
                weights = BitUtil.createEdgeMap(new double[graph.edgeCount()]);
                sidetrackFlags = BitUtil.createEdgeMap(new boolean[graph.edgeCount()]);
                Cursor2 nodeCursor = graph.nodes();

                while (nodeCursor.hasCurrent()) {
                    Node2 v = nodeCursor.current();
                    Edge2 treeArc = (Edge2) treeArcs.get(v);
                    Edge2 sp = v.firstOutEdge();
                    while (sp != null) {
                        if (sp != treeArc) {
                            double d = distances.getDouble(sp.target());
                            // Heads at Double.MAX_VALUE cannot reach the target, so their edges
                            // stay unmarked.
                            if (d < Double.MAX_VALUE) {
                                // Detour cost is c(e) - (d(v) - d(head)); e.g. cost 5 from a node
                                // at distance 10 to one at distance 7 gives 5 - 3 = 2.
                                double difference = costs.getDouble(sp) - (distances.getDouble(v) -
                                                                          distances.getDouble(sp.target()));
                                weights.setDouble(sp, difference);
                                sidetrackFlags.setBool(sp, true);
                                if (debug) {
                                    Log.println("sidetrack: " + formatEdge(sp, weights));
                                }
                                sp = sp.nextOutEdge();
                                continue;
                            }
                        }
                        if (debug) {
                            Log.println("shortpath: " + formatEdge(sp, costs));
                        }
                        sp = sp.nextOutEdge();
                    }
                    nodeCursor.advance();
                    if (flag)
                        break;
                }

                // Depth-first over the tree from the target; a node is pushed only after its tree
                // parent is processed, so buildSidetrackHeap always finds the parent heap built.
                ObjectStack nodeStack = new ObjectStack(graph.nodeCount());
                nodeStack.push(target);
                while (!nodeStack.isEmpty()) {
                    Node2 currNode = (Node2) nodeStack.pop();
                    Edge2 incomingEdgeForCurrNode = (Edge2) treeArcs.get(currNode);
                    buildSidetrackHeap(currNode.index(),
                                       (incomingEdgeForCurrNode == null) ? -1 : incomingEdgeForCurrNode.target().index());
                    Edge2 children = currNode.firstInEdge();
                    while (children != null) {
                        Node2 node = children.source();
                        // Only an in-edge that is its source's own tree arc makes that source a
                        // tree child.
                        if (treeArcs.get(node) == children) {
                            nodeStack.push(node);
                        }
                        children = children.nextInEdge();
                        if (flag)
                            break;
                    }
                }

                // A null source heap means no detour leaves the shortest path, so candidates stays
                // null and no second path is enumerated.
                if (heaps[source.index()] != null) {
                    if (debug) {
                        for (int i = 0; i < heaps.length; i++) {
                            Log.println("tree for  node " + i);
                            printHeap(heaps[i], 0);
                            if (flag)
                                break;
                        }
                    }
                    // Same ordering as the detour comparator but on PathNode weight, so candidates
                    // yields the smallest extra length first.
                    Comparator comp = new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            boolean flag = Config.stopped;
                            int i = 0;
                            double j = ((PathNode) obj1).weight - ((PathNode) obj2).weight;
                            if ((flag) || j > 0.0D) {
                                i = 1;
                            }
                            else {
                                i = (j == 0.0D) ? 0 : -1;
                            }

                            if (!flag && i > 0) {
                                return 1;
                            }

                            if (flag || j < 0.0D) {
                                i = -1;
                            }
                            else {
                                i = (j == 0.0D) ? 0 : 1;
                            }

                            if (flag || i < 0) {
                                i = -1;
                            }
                            else {
                                i = 0;
                            }
                            return i;
                        }
                    };

                    // pool starts with k+1 slots and candidates with 4(k+1), e.g. k = 3 gives 4
                    // and 16; both grow when full.
                    pool = new PathNode[k + 1];
                    poolSize = 0;
                    scratchPath = new PathNode();
                    // The first candidate is the root of the source heap, the cheapest single
                    // detour, with weight equal to its cost.
                    scratchPath.weight = weights.getDouble(heaps[source.index()].arc);
                    scratchPath.heapPos = -1;
                    scratchPath.treeNode = heaps[source.index()];
                    scratchPath.parent = null;
                    candidates = new BinaryHeap(4 * (k + 1), comp);
                    // A clone goes in so that expandNext can reuse scratchPath.
                    candidates.insert(scratchPath.clone());
                    if (debug) {
                        Log.println("HEAPADD " + formatEdge(scratchPath.treeNode.arc, weights) +
                                     " count=" + candidates.size());
                    }
                }
            }
            // Counts the shortest path, so the limit includes it.
            found += 1;
        }

        /**
         * Turns the cheapest candidate into current and pushes its successors; with limit 3, found
         * is 1 after initialize, 2 and 3 on the next two calls, and the third call sees 4 and
         * stops, giving three paths.
         */
        void expandNext() {
            boolean flag = Config.stopped;
            current = null;
            if (candidates == null || candidates.isEmpty()) {
                return;
            }
            if (++found > limit) {
                return;
            }

            // The minimum is read before poll so its edge list can be rebuilt; it is removed
            // further down.
            PathNode top = (PathNode) candidates.get(0);
            EdgeList cuts = new EdgeList();
            if (debug) {
                Log.println("---------------------------------");
            }
            if (debug) {
                Log.print("top->weight=" + (int) top.weight);
            }

            Edge2 cutArc;
            // heapPos -1 selects the tree node's root arc, otherwise a position in that node's
            // detour array.
            if (top.heapPos == -1) {
                cutArc = top.treeNode.arc;
            }
            else {
                cutArc = (Edge2) top.treeNode.sidetracks.get(top.heapPos);
            }

            cuts.addFirst(cutArc);
            if (debug) {
                Log.print("  cutArc=" + formatEdge(cutArc, weights));
            }

            // walk back through the parents and collect the sidetracks the path takes
            PathNode nextPath = top.parent;
            // Walking up, a parent's detour belongs to the path only when the child was reached by
            // jumping to the heap of that detour's head; a child reached inside the same heap (a
            // tree child, the first array entry or an array child) replaced the parent's detour,
            // so it is skipped.
            while (nextPath != null) {
                int lastHeapPos = nextPath.heapPos;
                boolean bool;
                if (lastHeapPos == -1) {
                    bool = !(top.heapPos == 0 ||
                             top.treeNode == nextPath.treeNode.left ||
                             top.treeNode == nextPath.treeNode.right);
                }
                else {
                    // Inside a detour array only a jump gives heapPos -1.
                    bool = top.heapPos == -1;
                }
                if (bool) {
                    Edge2 cutArc2;
                    if (lastHeapPos == -1) {
                        cutArc2 = nextPath.treeNode.arc;
                    }
                    else
                        cutArc2 = (Edge2) nextPath.treeNode.sidetracks.get(lastHeapPos);

                    cuts.addFirst(cutArc2);
                    if (debug) {
                        Log.println("  cutArc=" + formatEdge(cutArc2, costs));
                    }
                }
                // top now stands for the child side in the next parent comparison.
                top = nextPath;
                nextPath = nextPath.parent;
                if (flag)
                    break;
            }
            if (debug)
                Log.println("");

            // addFirst while walking up leaves cuts in source-to-target order, so the path runs
            // tree arcs to the first detour's tail, the detour, and so on, then tree arcs to the
            // target.
            EdgeList path = new EdgeList();
            Node2 from = source;
            EdgeCursor2 cutIter = cuts.cursor();
            while (cutIter.hasCurrent()) {
                Edge2 currCutArc = cutIter.current();
                addPathArcs(from, currCutArc.source(), treeArcs, path);
                from = currCutArc.target();
                path.add(currCutArc);
                cutIter.advance();
                if (flag)
                    break;
            }
            addPathArcs(from, target, treeArcs, path);
            current = path;

            // Grows pool by its own length capped at 1024, e.g. 4 becomes 8.
            if (pool.length <= poolSize) {
                PathNode[] tmp = new PathNode[pool.length + Math.min(pool.length, 1024)];
                System.arraycopy(pool, 0, tmp, 0, pool.length);
                pool = tmp;
            }
            // The popped node becomes the parent of every successor built next through
            // scratchPath.
            pool[poolSize++] = scratchPath.parent = (PathNode) candidates.poll();
            if (debug) {
                Log.println("HEAPPOP   count=" + candidates.size());
            }

            int lastHeapPos = scratchPath.parent.heapPos;
            TreeNode from2 = scratchPath.parent.treeNode;
            double lastWeight = scratchPath.parent.weight;
            if (debug) {
                Log.println("lastWeight = " + (int) lastWeight + " lastHeapPos=" + lastHeapPos);
            }

            Edge2 spawnVertex;
            if (lastHeapPos == -1) {
                spawnVertex = from2.arc;
                if (debug) {
                    Log.println("spawnVertex=" + formatEdge(spawnVertex, weights));
                }
                scratchPath.heapPos = -1;
                if (from2.left != null) {
                    if (debug) {
                        Log.println("from->left->arc=" + formatEdge(from2.left.arc, weights));
                    }
                    scratchPath.treeNode = from2.left;
                    // Moving to a tree child swaps the detour: the new weight is the parent weight
                    // plus the child's cost minus the popped detour's cost, e.g. 7 + 5 - 3 = 9.
                    scratchPath.weight = lastWeight + weights.getDouble(scratchPath.treeNode.arc) -
                                         weights.getDouble(spawnVertex);
                    if (debug) {
                        Log.println("newPath.weight=" + (int) scratchPath.weight);
                    }
                    candidates.insert(scratchPath.clone());
                    if (debug) {
                        Log.println("HEAPADD " + formatEdge(scratchPath.treeNode.arc, weights) +
                                     " count=" + candidates.size());
                    }
                }
                if (from2.right != null) {
                    if (debug) {
                        Log.println("from->right->arc=" + formatEdge(from2.right.arc, weights));
                    }
                    scratchPath.treeNode = from2.right;
                    scratchPath.weight = lastWeight + weights.getDouble(scratchPath.treeNode.arc) -
                                         weights.getDouble(spawnVertex);
                    if (debug) {
                        Log.println("newPath.weight=" + (int) scratchPath.weight);
                    }
                    candidates.insert(scratchPath.clone());
                    if (debug) {
                        Log.println("HEAPADD " + formatEdge(scratchPath.treeNode.arc, weights) +
                                     " count=" + candidates.size());
                    }
                }
                if (from2.heapSize > 0) {
                    if (debug) {
                        Log.println("from->arcHeapSize=" + from2.heapSize);
                    }
                    // heapPos 0 enters the node's own array heap at its cheapest remaining detour.
                    scratchPath.heapPos = 0;
                    scratchPath.treeNode = from2;
                    scratchPath.weight = lastWeight + weights.getDouble(scratchPath.treeNode.sidetracks.get(0)) -
                                         weights.getDouble(spawnVertex);
                    candidates.insert(scratchPath.clone());
                    if (debug) {
                        Log.println("HEAPADD " +
                                     formatEdge((Edge2) scratchPath.treeNode.sidetracks.get(0), weights) +
                                     " count=" + candidates.size());
                    }
                }
            }
            else {
                spawnVertex = (Edge2) from2.sidetracks.get(lastHeapPos);
                if (debug) {
                    Log.println("spawnVertex=" + formatEdge(spawnVertex, weights));
                }
                scratchPath.treeNode = from2;

                // the two children of the popped position in the sidetrack heap
                int i = 2 * lastHeapPos + 1;
                // heapSize bounds the array heap; e.g. popped position 1 with heapSize 4 offers
                // only index 3, since 4 is out of range.
                if (from2.heapSize > i) {
                    scratchPath.heapPos = i;
                    scratchPath.weight = lastWeight + weights.getDouble(scratchPath.treeNode.sidetracks.get(i)) -
                                         weights.getDouble(spawnVertex);
                    if (debug) {
                        Log.println("newPath.heapPos=" + scratchPath.heapPos + "  from->arcHeap[iChild]="
                                     + formatEdge((Edge2) from2.sidetracks.get(i), weights));
                    }
                    candidates.insert(scratchPath.clone());
                    if (debug) {
                        Log.println("HEAPADD " +
                                     formatEdge((Edge2) (scratchPath.treeNode.sidetracks.get(i)), weights) +
                                     " count=" + candidates.size());
                    }

                    i++;
                    if (from2.heapSize > i) {
                        scratchPath.heapPos = i;
                        scratchPath.weight = lastWeight + weights.getDouble(scratchPath.treeNode.sidetracks.get(i)) -
                                             weights.getDouble(spawnVertex);
                        if (debug) {
                            Log.println("newPath.heapPos=" + scratchPath.heapPos + "  from->arcHeap[iChild]="
                                         + formatEdge((Edge2) from2.sidetracks.get(i), weights));
                        }
                        candidates.insert(scratchPath.clone());
                        if (debug) {
                            Log.println("HEAPADD " +
                                         formatEdge((Edge2) (scratchPath.treeNode.sidetracks.get(i)), weights) +
                                         " count=" + candidates.size());
                        }
                    }
                }
            }

            // Jump successor: keep the popped detour and add the cheapest detour reachable from
            // its head, whose heap covers the head's whole tree path; a null heap there adds no
            // such successor.
            from2 = heaps[spawnVertex.target().index()];
            if (from2 == null) {
                return;
            }
            scratchPath.heapPos = -1;
            scratchPath.treeNode = heaps[spawnVertex.target().index()];
            // No cost is subtracted here, because both detours are taken.
            scratchPath.weight = lastWeight + weights.getDouble(scratchPath.treeNode.arc);
            if (debug) {
                Log.println("pathGraph[spawnVertex->dest]->arc" +
                             formatEdge(scratchPath.treeNode.arc, weights) + " newPath.weight=" +
                             (int) scratchPath.weight);
            }

            candidates.insert(scratchPath.clone());
            if (debug) {
                Log.println("HEAPADD " + formatEdge(scratchPath.treeNode.arc, weights) +
                             " count=" + candidates.size());
            }
        }

        /**
         * Only forward iteration is supported; the walker keeps no history.
         */
        public void prev() {
            throw new UnsupportedOperationException("prev() not supported");
        }

        public void rewind() {
            throw new UnsupportedOperationException("toFirst() not supported");
        }

        public void toLast() {
            throw new UnsupportedOperationException("toLast() not supported");
        }

        public int size() {
            throw new UnsupportedOperationException("size() not supported");
        }
    }
}
