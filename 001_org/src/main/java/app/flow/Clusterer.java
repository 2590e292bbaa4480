/*
 * Splits a graph into clusters by repeatedly deleting its top-weighted edge and keeping the
 * labelling with the highest modularity. runClustering starts from the connected components, asks
 * Refiner to weight each cluster's out-edges, and keeps one BestEdge per cluster in a list indexed
 * by cluster label. Each round removes the overall best edge, relabels any nodes cut off from the
 * cluster, re-weights that cluster's edges and updates its entries in the list. The graph is
 * changed while this runs; all edges are put back and the best labels are copied out before
 * returning. The paths described below are those taken when Config.guard is false.
 */
package app.flow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import app.util.BitUtil;

/**
 * Divisive clustering: repeatedly takes out the highest-weighted edge, splits clusters that fall apart
 * and keeps the labelling with the best modularity.
 */
class Clusterer {
    public Clusterer() {
        super();
    }

    /**
     * Despite its name, this puts edges back: walking the array from the end, each edge the graph
     * no longer contains is reinserted, so after the run the graph again holds every edge in the
     * array.
     */
    private void removeEdges(Graph2 graph, Edge2[] edges) {
        boolean guard = Config.guard;
        int i = edges.length - 1;

        while(i >= 0) {
            Edge2 edge = edges[i];

            if(!guard) {
                if(!graph.contains(edge)) {
                    graph.reinsertEdge(edge);
                }
            } else {
                graph.reinsertEdge(edge);
            }

            --i;
            if(guard) {
                break;
            }
        }

    }

    /**
     * Copies each current node's int label from source to target; nodes absent from the graph are
     * left untouched in target.
     */
    private void copyLabels(Graph2 graph, Storage2 source, Storage2 target) {
        boolean guard = Config.guard;
        Cursor2 cursor = graph.nodes();

        while(cursor.hasCurrent()) {
            target.setInt(cursor.current(), source.getInt(cursor.current()));
            cursor.advance();
            if(guard) {
                break;
            }
        }

    }

    /**
     * Same copy as copyLabels; runClustering uses it to snapshot the working labels into
     * bestLabels.
     */
    private void copyAllLabels(Graph2 graph, Storage2 source, Storage2 target) {
        boolean guard = Config.guard;
        Cursor2 cursor = graph.nodes();

        while(cursor.hasCurrent()) {
            target.setInt(cursor.current(), source.getInt(cursor.current()));
            cursor.advance();
            if(guard) {
                break;
            }
        }

    }

    /**
     * Gathers the out-edges of the given nodes from the graph as it is now, so removed edges are
     * skipped; each edge is listed once, under its source node.
     */
    private static ArrayList collectEdges(List nodes) {
        boolean guard = Config.guard;
        ArrayList edges = new ArrayList();
        ListIterator iterator = nodes.listIterator();

        while(iterator.hasNext()) {
            Edge2 edge = ((Node2)iterator.next()).firstOutEdge();

            while(edge != null) {
                if(guard) {
                    return edges;
                }

                edges.add(edge);
                edge = edge.nextOutEdge();
                if(guard) {
                    return edges;
                }
            }
        }

        return edges;
    }

    /**
     * Zeroes the weight of each listed edge so Refiner recomputes them from a clean start.
     */
    private void resetWeights(List edges, EdgeMap2 weights) {
        boolean guard = Config.guard;
        Iterator iterator = edges.listIterator();

        while(iterator.hasNext()) {
            weights.setDouble((Edge2)iterator.next(), 0.0D);
            if(guard) {
                break;
            }
        }

    }

    /**
     * Shallow copy; moveNodes edits the partition lists, so runClustering iterates over this copy
     * instead of the live list.
     */
    private ArrayList copyList(ArrayList source) {
        boolean guard = Config.guard;
        ArrayList copy = new ArrayList();
        ListIterator iterator = source.listIterator();

        while(iterator.hasNext()) {
            if(guard) {
                return copy;
            }

            copy.add(iterator.next());
            if(guard) {
                break;
            }
        }

        return copy;
    }

    // Groups the nodes into one list per cluster label.
    private List partitionNodes(Graph2 graph, Storage2 labels, int count) {
        boolean guard = Config.guard;
        ArrayList partitions = new ArrayList();
        int i = 0;

        while(true) {
            if(i < count) {
                partitions.add(new ArrayList());
                ++i;
                if(guard) {
                    break;
                }

                continue;
            }

            // With one cluster every node goes to list 0 without reading labels; otherwise each
            // label must lie in 0..count-1 or get(...) throws.
            if(count == 1) {
                Cursor2 cursor = graph.nodes();

                while(cursor.hasCurrent()) {
                    ArrayList partition = (ArrayList)partitions.get(0);
                    if(guard) {
                        return partition;
                    }

                    partition.add(cursor.current());
                    cursor.advance();
                    if(guard) {
                        break;
                    }
                }

                return partitions;
            }

            break;
        }

        Cursor2 cursor = graph.nodes();

        while(cursor.hasCurrent()) {
            ArrayList partition = (ArrayList)partitions.get(labels.getInt(cursor.current()));
            if(guard) {
                return partition;
            }

            partition.add(cursor.current());
            cursor.advance();
            if(guard) {
                break;
            }
        }

        return partitions;
    }

    // Modularity of the labelling: fraction of edges inside clusters minus the expected fraction.
    private double computeModularity(Edge2[] edges, Storage2 labels, int count, boolean directed) {
        boolean guard = Config.guard;
        // counts[a][b] counts edges from cluster a to cluster b; labels outside 0..count-1 throw.
        double[][] counts = new double[count][count];
        int edgeCount = edges.length;
        // Directed graphs count each edge once as from→to and then leave the tally block, skipping
        // the diagonal halving; undirected graphs count both directions.
        int start = directed ? 1 : 0;

        tally: {
            if(!guard) {
                if(start != 0) {
                    int i = edgeCount - 1;

                    do {
                        if(i < 0) {
                            break tally;
                        }

                        int from = labels.getInt(edges[i].source());
                        int to = labels.getInt(edges[i].target());
                        counts[from][to] += 1.0D;
                        --i;
                    } while(!guard);
                }

                start = edgeCount - 1;
            }

            int i = start;

            while(true) {
                if(i >= 0) {
                    int from = labels.getInt(edges[i].source());
                    int to = labels.getInt(edges[i].target());
                    counts[from][to] += 1.0D;
                    counts[to][from] += 1.0D;
                    --i;
                    if(guard) {
                        break;
                    }

                    continue;
                }

                i = count - 1;
                break;
            }

            // undirected edges inside a cluster were counted twice
            do {
                if(i < 0) {
                    break;
                }

                counts[i][i] /= 2.0D;
                --i;
            } while(!guard);
        }

        double trace = 0.0D;
        double expected = 0.0D;
        int row = count - 1;

        while(true) {
            if(row >= 0) {
                trace += counts[row][row];
                double rowSum = 0.0D;
                double columnSum = 0.0D;
                if(guard) {
                    break;
                }

                int column = count - 1;

                while(true) {
                    if(column >= 0) {
                        rowSum += counts[row][column];
                        columnSum += counts[column][row];
                        --column;
                        if(guard) {
                            break;
                        }

                        continue;
                    }

                    expected += rowSum * columnSum;
                    --row;
                    break;
                }

                if(!guard) {
                    continue;
                }
            }

            // edgeCount must be nonzero, otherwise 0/0 gives NaN; runClustering returns early on
            // an edgeless graph. Directed example: four edges, three inside cluster 0 and one from
            // 0 to 1, give trace 3 and expected 4*3 + 0*1 = 12, so 3/4 - 12/16 = 0.
            trace /= (double)edgeCount;
            expected /= (double)edgeCount * (double)edgeCount;
            break;
        }

        return trace - expected;
    }

    // Moves the nodes no longer reachable from the first node into a new cluster; returns the new cluster count.
    private int moveNodes(Graph2 graph, List nodes, Storage2 labels, List partitions, int count, boolean directed) {
        boolean guard = Config.guard;
        // Indexed by Node2.index(), so indices must be below nodeCount; nodes must be non-empty
        // because the search starts at its first entry.
        boolean[] reached = new boolean[graph.nodeCount()];
        Connectivity.searchReachable(graph, (Node2)nodes.get(0), false, reached);
        ListIterator iterator = nodes.listIterator();

        while(iterator.hasNext()) {
            if(!reached[((Node2)iterator.next()).index()]) {
                List moved = new ArrayList();
                // The old cluster is the one holding the first node, which keeps its label; only
                // the unreached nodes change label.
                List remaining = (ArrayList)partitions.get(labels.getInt((Node2)nodes.get(0)));
                ListIterator nodeIterator = nodes.listIterator();

                while(nodeIterator.hasNext()) {
                    Node2 node = (Node2)nodeIterator.next();
                    if(reached[node.index()]) {
                        continue;
                    }

                    // The new label equals count, which is also the next index in partitions and
                    // in runClustering's bestEdges list, so those lists stay aligned with labels.
                    labels.setInt(node, count);
                    moved.add(node);
                    int index = remaining.indexOf(node);

                    if(!guard) {
                        if(index < 0) {
                            continue;
                        }

                        remaining.remove(index);
                    }

                    if(guard) {
                        break;
                    }
                }

                partitions.add(moved);
                // At most one new cluster is made per call: all unreached nodes go together, even
                // if they form several separate pieces.
                return count + 1;
            }
        }

        return count;
    }

    /**
     * Linear scan with a strict comparison, so the first of equal weights wins; an empty list
     * gives a null edge with score -1.
     */
    private BestEdge maxWeightEdge(List edges, EdgeMap2 weights) {
        boolean guard = Config.guard;
        double max = -Double.MAX_VALUE;
        BestEdge best = new BestEdge();
        best.score = -1.0D;
        ListIterator iterator = edges.listIterator();

        while(iterator.hasNext()) {
            Edge2 edge = (Edge2)iterator.next();
            if(!(weights.getDouble(edge) > max)) {
                continue;
            }

            max = weights.getDouble(edge);
            best.score = weights.getDouble(edge);
            if(guard) {
                return best;
            }

            best.edge = edge;
            if(guard) {
                break;
            }
        }

        return best;
    }

    // Updates the best edge of the changed cluster (and of the split-off part) and returns the overall best edge.
    private Edge2 selectBestEdge(List bestEdges, List edges, EdgeMap2 weights, Storage2 labels, boolean split, int cluster) {
        boolean guard = Config.guard;
        Edge2 result = null;
        // A cluster of -1 (the first round) skips the update and only picks the best among the
        // stored entries.
        int mode = cluster;

        update: {
            if(!guard) {
                if(mode == -1) {
                    break update;
                }

                // Without a split the cluster's one entry is recomputed from edges; after a split
                // the edges are divided between the old cluster and the newly made one.
                mode = split ? 1 : 0;
            }

            if(mode == 0) {
                double max = -Double.MAX_VALUE;
                BestEdge best = new BestEdge();
                best.score = -1.0D;
                ListIterator iterator = edges.listIterator();

                while(true) {
                    if(iterator.hasNext()) {
                        Edge2 edge = (Edge2)iterator.next();
                        if(!(weights.getDouble(edge) > max)) {
                            continue;
                        }

                        max = weights.getDouble(edge);
                        best.score = max;
                        best.edge = edge;
                        if(!guard) {
                            continue;
                        }
                    } else {
                        bestEdges.set(cluster, best);
                    }

                    if(guard) {
                        break;
                    }

                    break update;
                }
            }

            // Edges whose source still has the old label belong to the old cluster; all others
            // belong to the cluster just split off, whose entry is appended at index count,
            // matching its new label.
            double insideMax = -Double.MAX_VALUE;
            double outsideMax = -Double.MAX_VALUE;
            BestEdge inside = new BestEdge();
            BestEdge outside = new BestEdge();
            inside.score = -1.0D;
            outside.score = -1.0D;
            ListIterator iterator = edges.listIterator();

            while(true) {
                if(iterator.hasNext()) {
                    Edge2 edge = (Edge2)iterator.next();
                    int order = labels.getInt(edge.source());

                    if(!guard) {
                        if(order == cluster) {
                            if(!(weights.getDouble(edge) > insideMax)) {
                                continue;
                            }

                            insideMax = weights.getDouble(edge);
                            inside.edge = edge;
                            inside.score = insideMax;
                            continue;
                        }

                        double weight = weights.getDouble(edge);
                        order = weight > outsideMax ? 1 : (weight == outsideMax ? 0 : -1);
                    }

                    if(order <= 0) {
                        continue;
                    }

                    outsideMax = weights.getDouble(edge);
                    outside.edge = edge;
                    outside.score = outsideMax;
                    if(guard) {
                        break;
                    }

                    continue;
                }

                bestEdges.set(cluster, inside);
                break;
            }

            bestEdges.add(outside);
        }

        double max = -Double.MAX_VALUE;
        ListIterator iterator = bestEdges.listIterator();

        // Picks the highest score across all clusters; ties go to the lowest cluster index, and an
        // entry with a null edge can still win if its score is highest.
        while(iterator.hasNext()) {
            BestEdge candidate = (BestEdge)iterator.next();
            if(!(candidate.score > max)) {
                continue;
            }

            max = candidate.score;
            Edge2 edge = candidate.edge;
            if(guard) {
                return edge;
            }

            result = edge;
            if(guard) {
                break;
            }
        }

        return result;
    }

    /**
     * Returns the number of clusters in the chosen labelling and leaves that labelling in labels;
     * minClusters and maxClusters bound which cluster counts are scored and when the loop stops.
     */
    protected int runClustering(Graph2 graph, Storage2 labels, double[] values, int minClusters, int maxClusters, boolean directed, DataProvider2 provider) {
        boolean guard = Config.guard;

        if(!guard) {
            // With no edges each connected component is a cluster, and modularity cannot be
            // computed because it divides by the edge count.
            if(graph.edgeCount() == 0) {
                return Connectivity.labelComponents(graph, labels);
            }
        }

        Edge2[] allEdges = graph.getEdgeArray();
        int clusterCount = Connectivity.labelComponents(graph, labels);
        List partitions = this.partitionNodes(graph, labels, clusterCount);
        List bestEdges = new ArrayList();
        double bestModularity = -Double.MAX_VALUE;
        Storage2 bestLabels = BitUtil.createNodeMap(new int[graph.nodeCount()]);
        int bestCount = 0;

        // The starting components are scored only if there are already enough of them; otherwise
        // bestModularity stays at its lowest value, so the first scored split becomes the best.
        if(!guard) {
            if(clusterCount >= minClusters) {
                bestModularity = this.computeModularity(allEdges, labels, clusterCount, directed);
                this.copyAllLabels(graph, labels, bestLabels);
                bestCount = clusterCount;
            }
        } else {
            bestCount = clusterCount;
        }

        EdgeMap2 weights = graph.createEdgeMap();
        ArrayList edges = null;
        int lastCluster = -1;
        boolean split = false;
        // Builds the initial per-cluster edge weights and one BestEdge per cluster, in label order
        // so that bestEdges.get(k) belongs to cluster k.
        ListIterator iterator = partitions.listIterator();

        while(iterator.hasNext()) {
            ArrayList partition = (ArrayList)iterator.next();
            edges = collectEdges(partition);

            if(!guard) {
                if(provider != null) {
                    Refiner.refineWithProvider(graph, partition, edges, weights, directed, provider);
                } else {
                    Refiner.refine(graph, partition, edges, weights, directed);
                }
            }

            if(guard) {
                Refiner.refineWithProvider(graph, partition, edges, weights, directed, provider);
            }

            bestEdges.add(this.maxWeightEdge(edges, weights));
        }

        while(true) {
            // The first pass has lastCluster -1 and split false; later passes refresh the entries
            // of the cluster cut in the previous round.
            Edge2 selected = this.selectBestEdge(bestEdges, edges, weights, labels, split, lastCluster);
            graph.removeEdge(selected);
            // Read before moveNodes relabels anything, so this is the label of the cluster the
            // removed edge belonged to.
            lastCluster = labels.getInt(selected.source());
            ArrayList clusterNodes = this.copyList((ArrayList)partitions.get(lastCluster));
            int newCount = this.moveNodes(graph, clusterNodes, labels, partitions, clusterCount, directed);

            if(newCount > clusterCount) {
                split = true;

                if(!guard) {
                    // Modularity is measured over allEdges, which still includes the removed
                    // edges, so each labelling is judged against the full graph.
                    if(newCount >= minClusters && newCount <= maxClusters) {
                        double modularity = this.computeModularity(allEdges, labels, newCount, directed);

                        if(modularity > bestModularity) {
                            bestModularity = modularity;
                            bestCount = newCount;
                            this.copyAllLabels(graph, labels, bestLabels);
                        }
                    }
                }

                clusterCount = newCount;
                if(guard) {
                    split = false;
                }
            } else {
                split = false;
            }

            // clusterNodes still holds both halves of a split, so the edges of the old and the new
            // cluster are re-weighted together, ready for the next selectBestEdge call.
            edges = collectEdges(clusterNodes);
            this.resetWeights(edges, weights);

            if(!guard) {
                if(provider != null) {
                    Refiner.refineWithProvider(graph, clusterNodes, edges, weights, directed, provider);
                } else {
                    Refiner.refine(graph, clusterNodes, edges, weights, directed);
                }
            }

            if(guard) {
                Refiner.refineWithProvider(graph, clusterNodes, edges, weights, directed, provider);
            }

            if(!guard) {
                // Stops once the cluster count reaches maxClusters or the graph runs out of edges.
                if(newCount < maxClusters && graph.edgeCount() != 0) {
                    continue;
                }

                // restore the graph and the best labelling found
                this.removeEdges(graph, allEdges);
                // If no labelling was ever scored, bestCount is 0 and labels receive whatever
                // bestLabels held from creation.
                this.copyLabels(graph, bestLabels, labels);
                graph.disposeEdgeMap(weights);
                return bestCount;
            }

            return newCount;
        }
    }

    /**
     * A cluster's best edge and its weight; score -1 with a null edge marks a cluster that has no
     * edges.
     */
    private static class BestEdge {
        double score;
        Edge2 edge;

        BestEdge() {
            super();
        }
    }
}
