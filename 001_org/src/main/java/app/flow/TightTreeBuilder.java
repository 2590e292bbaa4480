/*
 * Builds a spanning tree of tight edges, where the rank difference equals the minimum length,
 * outward from the graph's first node. It shifts the growing tree's ranks until every node is
 * reached, then rebases ranks to start at 0 and returns the rank span. computeSpan alternates
 * addTightEdges, which drains the frontier by pulling in neighbours over zero-slack edges, with
 * extendTree, which picks the outside neighbours of least positive slack and shifts the tree to
 * tighten those edges. Nodes with no outside neighbours leave tightSet for sequence, interleaved
 * with the shifts made afterwards, and computeSpan replays that log to give them the shifts they
 * missed.
 */
package app.flow;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import java.util.ArrayList;
import java.util.List;

/**
 * Build tight tree.
 */

class TightTreeBuilder {
    /** Tree nodes that may still have non-tight edges to nodes outside the tree */
    private NodeList2 tightSet;
    /** Cells of [tightSet], indexed by node */
    private ListCell[] nodeEntries;
    /** Finished nodes and rank shifts, replayed in reversed order */
    private List sequence;

    /** Number of finished nodes */
    private int addedCount;
    /** Nodes' ranks */
    private int[] ranks;
    /** Minimun lengths of edges*/
    private int[] minLengths;
    /** Node visit stamp */
    private int[] visitStamps;
    /** Stamps'  value */
    private int stampCounter;
    /** Nodes being currently added to the tree */
    private LinkedObjectList frontier;

    private static final boolean debug = false;

    public TightTreeBuilder()
    {}

    /**
     * Compute rank range span of nodes covered by tight initial tree.
     *
     * @return span of covered nodes, which can be consider as 0 rank base
     */
    public int computeSpan(Graph2 g, int[] nodeRank, int[] minLen)
    {
        // Each loop in this class exits early when Config.bypass is set.
        boolean bypass = Config.bypass;
        // A non-null nodeEntries cell marks a node as in the tree, and it stays set after the
        // node's cell is removed from tightSet on finishing.
        nodeEntries = new ListCell[g.nodeCount()];
        tightSet = new NodeList2();
        // ranks is the caller's array, so every shift below changes nodeRank in place.
        ranks = nodeRank;
        minLengths = minLen;
        visitStamps = new int[g.nodeCount()];
        stampCounter = 0;

        frontier = new LinkedObjectList();
        sequence = new ArrayList(2 * g.nodeCount());
        addedCount = 0;
        Node2 srcNode = g.firstNode();
        int srcindex = srcNode.index();
        frontier.add(srcNode);
        nodeEntries[srcindex] = tightSet.add(srcNode);

        // After addTightEdges empties the frontier, either extendTree refills it or the continue
        // at the count check ends the loop.
        while (!frontier.isEmpty()) {
            addTightEdges();

            // Finishing a node moves it from tightSet to addedCount, so this sum counts tree
            // nodes; reaching nodeCount means the tree spans the graph.
            if (tightSet.size() + addedCount >= g.nodeCount())
                continue;
            extendTree();
            if (bypass)
                break;
        }

        // calculate feasible rank 
        int n = 0;
        // Replays sequence from newest to oldest, summing shifts in n, so each finished node gets
        // exactly the shifts made after it left tightSet. Example: log [A, +2, B, -1] gives B +=
        // -1, then n = 1, so A += 1.
        int  i = sequence.size() - 1;
        int lowvalue = Integer.MAX_VALUE;
        int highvalue = 0;
        while (i >= 0) {
            Object obj = sequence.get(i);
            if (obj instanceof Integer)
                n = n + ((Integer) obj).intValue();
            else
                ranks[((Node2) obj).index()] += n;
            i--;
        }

        // highvalue starts at 0, not at a rank, so with all ranks negative, e.g. {-3, -1}, it
        // stays 0 and the span is 4.
        for (int k = ranks.length - 1; k >= 0; k--) {
            lowvalue = Math.min(lowvalue, ranks[k]);
            highvalue = Math.max(highvalue, ranks[k]);
        }

        // normalize node ranks so that the minimum is 0
        for (int l = nodeRank.length - 1; l >= 0; l--)
            nodeRank[l] -= lowvalue;

        // Releases the working structures; visitStamps and stampCounter are reset at the start of
        // the next call.
        nodeEntries = null;
        tightSet = null;
        sequence = null;
        minLengths = null;
        frontier = null;
        ranks = null;
        return highvalue - lowvalue + 1;

    }

    /** Find the non-tree nodes with minimal slack and shift the tree ranks
     * so that their edges become tight.
     */
    private void extendTree()
    {
        boolean bypass = Config.bypass;
        // A fresh stamp makes every earlier visitStamps entry count as unvisited for this search.
        stampCounter++;
        // Records whether the current minimum came from an in-edge of a tree node or an out-edge.
        // Ties are collected only in the same direction, because one shift sign must tighten every
        // chosen edge.
        boolean isIncomming = true;
        int minSlack = Integer.MAX_VALUE;
        ListCell nodeEntry = tightSet.firstCell();

        do {
            // The do/while(!bypass) form loops until the null check breaks out.
            if (nodeEntry == null || bypass)
                break; 
            
            Node2 curNode = (Node2) nodeEntry.getValue();
            // Stays true only if the node has no edge at all to an outside node; since nodes never
            // leave the tree, such a node is finished here.
            boolean bisSink = true;
            Edge2 e = curNode.firstInEdge();
            do {
                if (e == null)
                    break; 
                Node2 toNode = e.source();
                ListCell endEntry = nodeEntries[toNode.index()];
                if (endEntry == null) {
                    bisSink = false;
                    // In-edge slack: how far the outside source sits below curNode beyond the
                    // minimum length. Example: cur 5, source 1, minLen 1 give slack 3, and a shift
                    // of -3 brings cur to 2, making the edge tight.
                    int slack = ranks[curNode.index()]
                        - ranks[toNode.index()]
                        - minLengths[e.index()];
                    if (slack > 0) {
                        // A strictly smaller slack restarts the candidate set: the frontier is
                        // cleared and a new stamp voids the marks made for the old minimum.
                        if (slack < minSlack) 
                        {
                            minSlack = slack;
                            frontier.clear();
                            stampCounter++;
                            frontier.add(toNode);
                            visitStamps[toNode.index()] = stampCounter;
                            isIncomming = true;
                        } else
                        if (isIncomming && slack == minSlack) 
                        {
                            // Keeps a node reached by several equal-slack edges from entering the
                            // frontier twice.
                            if (visitStamps[toNode.index()] < stampCounter) {
                                frontier.add(toNode);
                                visitStamps[toNode.index()] = stampCounter;
                            }
                        }
                    } 
                }
                e = e.nextInEdge();
            } while (!bypass); 

            e = curNode.firstOutEdge();
            do {
                if (e == null)
                    break; 
                Node2 toNode = e.target();
                ListCell endEntry = nodeEntries[toNode.index()];
                if (endEntry == null) {
                    bisSink = false;
                    // Out-edge slack. Example: cur 2, target 6, minLen 1 give slack 3, and a shift
                    // of +3 moves cur to 5, tightening the edge.
                    int slack = ranks[toNode.index()]
                        - ranks[curNode.index()]
                        - minLengths[e.index()];
                    if (slack > 0) {
                        if (slack < minSlack) 
                        {
                            minSlack = slack;
                            frontier.clear();
                            stampCounter++;
                            frontier.add(toNode);
                            visitStamps[toNode.index()] = stampCounter;
                            isIncomming = false;
                        } else
                        if (!isIncomming && slack == minSlack) 
                        {
                            if (visitStamps[toNode.index()] < stampCounter) {
                                frontier.add(toNode);
                                visitStamps[toNode.index()] = stampCounter;
                            }
                        }
                    } 
                }
                e = e.nextOutEdge();
            } while (!bypass); 
            if (bisSink)
            {
                // Finished nodes leave tightSet so later in-place shifts skip them; the replay in
                // computeSpan restores those shifts.
                sequence.add(curNode);
                addedCount++;
                tightSet.removeCell(nodeEntries[curNode.index()]);
            }
            nodeEntry = nodeEntry.getLeft();
        } while (!bypass);
        int updateRank;
        // In-edges need the tree lowered by minSlack and out-edges need it raised.
        if(isIncomming) {
           updateRank = -minSlack;
        } else {
           updateRank = minSlack;
        }

        // Logged after this call's finished nodes, so the replay credits this shift to exactly the
        // nodes that the loop below no longer reaches.
        sequence.add(new Integer(updateRank));
        ListCell curTopEntry = tightSet.firstCell();

        do {
            if (curTopEntry == null || bypass)
                break; 
            // Frontier nodes are not yet in tightSet, so their ranks stay put and the chosen edges
            // become tight.
            ranks[((Node2) curTopEntry.getValue()).index()] += updateRank;
            curTopEntry = curTopEntry.getLeft();
        } while (!bypass);

        //append new found vertices to the current tight tree and updat vertex
        //set
        int i = frontier.size();
        // Each frontier node joins tightSet and is re-added, so the frontier keeps these nodes for
        // the next addTightEdges call.
        for (; i > 0; i--) {
            Node2 frontierNode = (Node2) frontier.pop();
            nodeEntries[frontierNode.index()] = tightSet.add(frontierNode);
            frontier.add(frontierNode);
            if (bypass)
                break;
        }
    } /*======================= extend-tight_tree ======================*/

    /**
     * Pops frontier nodes until none remain; each pulls every outside neighbour joined by a
     * zero-slack edge, in either direction, into tightSet and the frontier. A node whose outside
     * edges were all tight has no outside neighbours left and is finished: logged, counted and
     * removed from tightSet.
     */
    private void addTightEdges()
    {
        boolean bypass = Config.bypass;
        while (!frontier.isEmpty()) {
            boolean bisSink = true; 
            Node2 curNode = (Node2) frontier.pop();
            int nodeindex = curNode.index();
            Edge2 e;
            for (e = curNode.firstOutEdge(); e != null && !bypass; e = e.nextOutEdge()) {
                Node2 toNode = e.target();
                ListCell endEntry = nodeEntries[toNode.index()];
                if (endEntry == null) 
                {
                    int slack = ranks[toNode.index()]
                        - ranks[nodeindex]
                        - minLengths[e.index()];
                    if (slack == 0) {
                        frontier.add(toNode);
                        // Marking nodeEntries at once stops a node reached by several tight edges
                        // from being added twice.
                        nodeEntries[toNode.index()] = tightSet.add(toNode);
                    } else {
                        // A non-tight edge to an outside node keeps curNode in tightSet for
                        // extendTree to consider.
                        bisSink = false;
                    }
                }
            }

            e = curNode.firstInEdge();
            do {
                if (e == null || bypass)
                    break; 
                Node2 toNode = e.source();
                ListCell endEntry = nodeEntries[toNode.index()];
                if (endEntry == null) 
                {
                    int slack = ranks[nodeindex]
                        - ranks[toNode.index()]
                        - minLengths[e.index()];
                    if (slack == 0) {
                        frontier.add(toNode);
                        nodeEntries[toNode.index()] = tightSet.add(toNode);
                    } else {
                        bisSink = false;
                    }
                }
                e = e.nextInEdge();
            } while (!bypass); 

            if (bisSink) {
                sequence.add(curNode);
                addedCount++;
                tightSet.removeCell(nodeEntries[nodeindex]);
                if (bypass)
                    return;
            }
        } 
    } 

    /**
     * Clears every in-tree mark, then recounts the nodes reachable from the first node over tight
     * edges and reports on standard error if that count differs from the node count. It relies on
     * nodeEntries, tightSet, ranks and minLengths as computeSpan sets them.
     */
    private void clearAndCheck(Graph2 g)
    {
        boolean bypass = Config.bypass;
        int i = nodeEntries.length - 1;
        while (i >= 0) {
            nodeEntries[i] = null;
            i--;
            if (bypass)
                return;
        }
        if (g.nodeCount() - subtreeSize(g.firstNode()) != 0)
            System.err.println("TightTree Check failed! ");
    }/*======================= clear_and_check ======================*/

    /**
     * Depth-first count of the nodes reachable from node over tight edges; each visited node gets
     * a tightSet cell, which marks it so it is counted once. Recursion depth can reach the node
     * count.
     */
    private int subtreeSize(Node2 node)
    {
        boolean bypass = Config.bypass;
        nodeEntries[node.index()] = tightSet.add(node);
        int count = 1;
        EdgeCursor2 ei = node.outEdges();
        ListCell endEntry = null;
        Node2 opNode = null;

        do {
            if (!ei.hasCurrent() || bypass)
                break;
            // For out-edges opNode is the target, so slack is its rank minus node's rank minus the
            // minimum length.
            opNode = ei.current().opposite(node);
            endEntry = nodeEntries[opNode.index()];
            if (endEntry == null) {
                int feasible = ranks[opNode.index()]
                    - ranks[node.index()]
                    - minLengths[ei.current().index()];
                if (feasible == 0)
                    count += subtreeSize(opNode);
            }
            ei.advance();
        } while (!bypass);

        ei = node.inEdges();
        do {
            if (!ei.hasCurrent() || bypass)
                break;
            opNode = ei.current().opposite(node);
            endEntry = nodeEntries[opNode.index()];
            if (endEntry == null) {
                // For in-edges the order flips: node's rank minus the source's.
                int feasible = ranks[node.index()]
                    - ranks[opNode.index()]
                    - minLengths[ei.current().index()];
                if (feasible == 0)
                    count += subtreeSize(opNode);
            }
            ei.advance();
        } while (!bypass);
        return count;
    } 
}
