/*
 * Sets the horizontal position of each node in its row. After layoutRows stacks the rows,
 * assignComponents groups chains of nodes that have one in-edge and one out-edge into component
 * nodes of a separate Graph2, and each component's member list is kept in simpleMap. Each
 * component is then given one x centre, so the members of a chain line up vertically. indegrees
 * serves as the row index of each node. Finally balanceRows runs three pairs of downward and
 * upward sweeps that move the other nodes toward the median of their neighbours.
 */
package app.graph.orthogonal;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.Log;

import java.util.Comparator;

public class BalancedNodeLayout extends AbstractNodeLayout
{
    static public boolean stopRequested = false;
	
    protected void assignPositions(NodeList2[] layers, DataProvider2 indegrees)
    {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        layoutRows(graph, layers);

        final Graph2 simpleGraph = new Graph2();
        final Storage2 simpleMap = simpleGraph.createNodeMap();
        final NodeList2 simpleNodes;

        assignComponents(graph, layers, simpleGraph, simpleMap);
        simpleNodes = new NodeList2(simpleGraph.nodes());

        // For each row, the first x free for the next node's left edge; example: with a node 40
        // wide placed where the row is free from 0 and a spacing of 20, the centre is 20 and the
        // row becomes free from 60.
        double[] layerPositions = new double[layers.length];

        // A component's shared centre is the largest one that any member needs, so no member
        // overlaps the node to its left.
        for(Cursor2 nodes = simpleNodes.cursor(); nodes.hasCurrent() && !cancel; nodes.advance())
        {
            double pos = 0;
            NodeList2 subNodes = (NodeList2)simpleMap.get(nodes.current());
            
            for(Cursor2 sub = subNodes.cursor(); sub.hasCurrent() && !cancel; sub.advance())
            {
                Node2 sn = sub.current();

                pos = Math.max(pos, layerPositions[indegrees.getInt(sn)]+
                               graph.getNodeWidth(sn)/2);
            }
            
            for (Cursor2 sn = subNodes.cursor(); sn.hasCurrent() && !cancel; sn.advance())
            {
                Node2 sub = sn.current();

                graph.setNodeCenter(sub, pos, graph.getNodeCenterY(sub));
                layerPositions[indegrees.getInt(sub)] = pos +
                    graph.getNodeWidth(sub)/2 + nodeSpacing;
            }
        }


        balanceRows(layers);
    }

    /**
     * Fills struct with one node per component and map with that component's member list, and adds
     * struct edges between components that follow each other in a row.
     */
    void assignComponents(Graph2 graph, NodeList2[] layers,
                          Graph2 struct, Storage2 map)
    {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        Storage2 simpleMap = graph.createNodeMap();
        Cursor2 nodeIter;
		
        // collapse chains of simple nodes into one component node each
        for(nodeIter = graph.nodes(); nodeIter.hasCurrent() && !cancel; nodeIter.advance())
        {
            Node2 node = nodeIter.current();
            if(isSimpleNode(node))
            {
                // A node already taken in by an earlier chain is skipped.
                if(simpleMap.get(node) != null) continue;

                NodeList2 vl = new NodeList2();
                vl.add(node);

                Node2 sn = struct.createNode();
                simpleMap.set(node, sn);

                // The walk follows out-edges and then in-edges until it reaches a node that is not
                // simple, which stays out of the chain; downstream nodes go to the front of the
                // list and upstream nodes to the back.
                Node2 next = node.firstOutEdge().target();
                while(isSimpleNode(next) && !cancel) {
                    simpleMap.set(next, sn);
                    vl.addFirst(next);

                    next = next.firstOutEdge().target();
                }

                next = node.firstInEdge().source();
                while(isSimpleNode(next) && !cancel) {
                    simpleMap.set(next, sn);
                    vl.add(next);

                    next = next.firstInEdge().source();
                }
                map.set(sn, vl);
            } else {
                // A node that is not simple forms a component of its own.
                Node2 sn = struct.createNode();
                NodeList2 vl = new NodeList2();
                vl.add(node);

                map.set(sn, vl);

                simpleMap.set(node, sn);
            }
        }

        // Holds, for each component index, its 1-based position in the last row where it was
        // numbered; 0 means it has not been numbered yet.
        int[] layerIndices = new int[graph.nodeCount()];

        for(int l = 0; l < layers.length && !cancel; ++l)
        {
            NodeList2 layer = layers[l];
            int lastLayerIndex;

            Cursor2 sublayerIter = layer.cursor();

			lastLayerIndex = 0;

            sublayerIter.rewind();

            // split a chain off where its order conflicts with earlier rows
            for(; sublayerIter.hasCurrent() && !cancel; sublayerIter.advance())
            {
                Node2 node = sublayerIter.current();
                Node2 sn2 = (Node2)simpleMap.get(node);
                int index = layerIndices[sn2.index()];
				
                if(index == 0) continue;

                // A component numbered lower than one already met in this row would cross it, so
                // the chain from this node onward along out-edges moves to a new component, and
                // one entry is popped from the old list for each node moved.
                if(index < lastLayerIndex)
                {
                    Node2 newNode = struct.createNode();
                    NodeList2 sublayer1 = (NodeList2)map.get(sn2);
                    NodeList2 sublayer2 = new NodeList2();

                    map.set(newNode, sublayer2);

                    Node2 cnode = node;
                    while(isSimpleNode(cnode) && !cancel)
                    {
                        simpleMap.set(cnode, newNode);
                        sublayer2.addFirst(cnode);

                        sublayer1.pop();
                        cnode = cnode.firstOutEdge().target();
                    }
                }
                else
                {
                    lastLayerIndex = index;
                }
            }

            // number the row's components and chain them in row order
            sublayerIter.rewind();
            // Reads the row's first node, so every row must be non-empty.
            Node2 sn1 = (Node2)simpleMap.get(sublayerIter.current());
            int layerIndex = 1;
            layerIndices[sn1.index()] = layerIndex++;
            sublayerIter.advance();
			
			for(; sublayerIter.hasCurrent() && !cancel; sublayerIter.advance())
            {
                Node2 sn2 = (Node2)simpleMap.get(sublayerIter.current());
				
                // At most one struct edge links each pair of consecutive components.
                if(sn1.getEdgeTo(sn2) == null)
                {
                    struct.createEdge(sn1, sn2);
                }

                layerIndices[sn2.index()] = layerIndex++;
                sn1 = sn2;
            }				
        }

        // Only the temporary node-to-component map is released; the caller's map keeps the member
        // lists.
        graph.disposeNodeMap(simpleMap);
    }

    // a node with exactly one incoming and one outgoing edge
    private boolean isSimpleNode(Node2 node)
    {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        int degree = node.inDegree();
        if(!cancel) {
            if(degree != 1) return false;
            degree = node.outDegree();
        }
        return degree == 1;
    }

    void balanceRows(NodeList2[] layers)
    {
		boolean cancel = AbstractNodeLayout.cancelled;
		Log.log("balanceLayout");

        Cursor2 iter;

        // Both comparators order edges by the x of the source or target node; the difference is
        // cast to int, so nodes less than 1 apart compare as equal.
        final Comparator leftComparator = new Comparator()
            {
                public int compare(Object o1, Object o2) {
                    Edge2 e1 = (Edge2)o1;
                    Edge2 e2 = (Edge2)o2;

					Node2 v1 = e1.source();
                    Node2 v2 = e2.source();

                    return (int)(graph.getNodeX(v1) -
                                 graph.getNodeX(v2));
                }
            };
        final Comparator rightComparator = new Comparator()
            {
                public int compare(Object o1, Object o2) {
                    Edge2 e1 = (Edge2)o1;
                    Edge2 e2 = (Edge2)o2;

                    Node2 v1 = e1.target();
                    Node2 v2 = e2.target();

                    return (int)(graph.getNodeX(v1) -
                                 graph.getNodeX(v2));
                }
            };

        iter = graph.nodes();
        for(; iter.hasCurrent() && !cancel; iter.advance())
        {
            Node2 n1 = iter.current();
            n1.setLeftComparator(leftComparator);
            n1.setRightComparator(rightComparator);			
        }

		// Three passes, each made of a downward sweep followed by an upward sweep.
		for(int pass = 0; pass < 3 && !cancel; pass++)
		{	
			double centerX;
			double maxX;
			
			NodeList2 layer1;
			Cursor2 succ;
			
			Node2 v1;
			double x0;
			
			// downward sweep, each row walked from its last node to its first
			for(int i = 1; i < layers.length && !cancel; i++)
			{
				// Each row is walked from right to left, and maxX is the limit on a node's right
				// edge, set from the node placed before it.
				maxX = Double.MAX_VALUE;
				
				layer1 = layers[i];
				
				succ = layer1.cursor();
				
				Log.log("ROW : "+i);			
				succ.toLast();
				for(; succ.hasCurrent() && !cancel; succ.prev())
				{
					v1 = succ.current();
					
					Log.log("balancing node "+v1+" old centerX = "+graph.getNodeLocation(v1).getX());
					
					if(!isSimpleNode(v1))
					{
						x0 = getMedianCenterX(v1, v1.leftNeighbors());
						
						centerX = x0-graph.getNodeWidth(v1)/2;

						Log.log("medianX = "+centerX+"  upperLimitX = "+maxX);
						
						// A node moves only to the right and never past maxX minus its width;
						// example: x 10, width 20 and a median centre of 50 give 40, and with maxX
						// 55 the result is min(40,35), so x becomes 35.
						centerX=Math.max(graph.getNodeX(v1),
										 Math.min(centerX,
												  maxX-graph.getNodeWidth(v1)
											));
						
						Log.log("node "+v1+" previous posX = "+graph.getNodeX(v1)+" freshX = "+centerX);
						graph.setNodeLocation(v1, new app.geometry.Point2(centerX, graph.getNodeY(v1)));
					}

					// The limit is updated for simple nodes as well, which keep their x.
					maxX = graph.getNodeX(v1) - getNodeSpacing();					
				}
			}
			
			// upward sweep
			for(int i = layers.length-2; i >= 0 && !cancel; i--)
			{
				maxX = Double.MAX_VALUE;
				
				layer1 = layers[i];
				
				succ = layer1.cursor();
				succ.toLast();
				
				for (; succ.hasCurrent() && !cancel; succ.prev())
				{
					v1 = succ.current();
					
					if(!isSimpleNode(v1))
					{
						// The upward sweep uses the neighbours from rightNeighbors instead.
						x0 = getMedianCenterX(v1, v1.rightNeighbors());
						
						centerX = x0-graph.getNodeWidth(v1)/2;
						
						centerX=Math.max(graph.getNodeX(v1),
										 Math.min(centerX,maxX-graph.getNodeWidth(v1)));
						
						graph.setNodeLocation(v1, new app.geometry.Point2(centerX, graph.getNodeY(v1)));
					}
					
					maxX = graph.getNodeX(v1) - getNodeSpacing();
				}
			}
		}
	}

    // centre x of the median neighbour, or the node's own x when it has no neighbours
    double getMedianCenterX(Node2 v1, Cursor2 neighbors)
    {
		boolean cancel = AbstractNodeLayout.cancelled;
	
        double result = 0;

        int median = neighbors.hasCurrent() ? 1 : 0;
        if(!cancel) {
            if(median == 0) return graph.getNodeLocation(v1).getX();
            // Lower median: 4 neighbours give index 1, and 3 neighbours also give index 1.
            median = (neighbors.size()-1)/2;
        }
        int steps;
		
        steps = median;
        // Advances the cursor it was given, so the caller must not reuse it afterwards.
        while (steps>0 && !cancel) {neighbors.advance(); --steps;}

        result = graph.getNodeCenterX(neighbors.current());

        return result;
    }
}
