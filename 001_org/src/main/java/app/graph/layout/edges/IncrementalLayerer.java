package app.graph.layout.edges;

import app.flow.Connectivity;
import app.flow.IntOrdering;
import app.layout.GraphView;
import app.graph.orthogonal.BackEdgeReverser;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.Storage2;
import app.util.GraphChangeTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends an existing layering by a list of nodes. The components that have
 * nodes in the existing layers are handled as one group: their layers are
 * kept and the listed nodes of the group are placed by an ordering computed
 * on an auxiliary graph. All other components are layered separately and
 * merged into the result.
 */
class IncrementalLayerer {
	/**
	 * Layerer for the components outside the group.
	 */
	private Layerer separateComponentsLayerer = new PartitionLayerer(new BackEdgeReverser());
	/**
	 * Merger that adds the separately layered components to the layering.
	 */
	private Merger layeredComponentsMerger = new DefaultMerger();

	/**
	 * Creates a new IncrementalLayerer instance.
	 */
	public IncrementalLayerer() { }

	/**
	 * Takes the layerer and the merger from the given map if it holds
	 * matching values.
	 */
	void configure(Map dpkey2dp) {
		// These keys are fixed strings. A missing key or a value of the wrong type leaves the
		// current setting.
		Object tmp = dpkey2dp.get("IncrementalLayerer.separateComponentsLayerer");
		if(tmp instanceof Layerer) {
			setSeparateComponentsLayerer((Layerer) tmp);
		}
		tmp = dpkey2dp.get("IncrementalLayerer.layeredComponentsMerger");
		if(tmp instanceof Merger) {
			setLayeredComponentsMerger((Merger) tmp);
		}
	}

	/**
	 * Adds the nodes of <code>subgraph</code> to the given layering.
	 * The existing layers and the new nodes of the group are represented by
	 * nodes of an auxiliary graph whose ordering yields the layer of each
	 * new node; all other components are layered separately and merged in.
	 */
	public void layerIncremental(GraphView g, LayerList layers, EdgeStyles styles,List subgraph) {
		// tmp holds one node per old layer, one per new group node and one supernode per new edge.
		Graph2 tmp = new Graph2();
		Storage2 componentIds = g.createNodeMap();
		// Labels start as identity. Entries later set to groupId mark components that join the
		// group.
		int[] components = new int[Connectivity.labelComponents(g, componentIds)];
		for (int i = 0; i < components.length; i++) {
			components[i] = i;
		}

		// Maps a real node index to its representative in tmp. Null means the node has none.
		Node2[] realOf_tmp = new Node2[g.nodeCount()];
		EdgeMap2 upperBound = tmp.createEdgeMap();
		EdgeMap2 lowerBound = tmp.createEdgeMap();
		Storage2 hints = tmp.createNodeMap();
		Storage2 doubleHints = tmp.createNodeMap();
		Node2[] tmpLayers = new Node2[layers.size()];
		// This bound exceeds any layer count reachable here. For example, 3 layers and 4 new nodes
		// give 9.
		int INF = layers.size() + subgraph.size() + 2;
		// the component of the first layered node; all components with
		// layered nodes are merged into it
		int groupId = layers.size() > 0 ? componentIds.getInt(layers.get(0).getNodes().first()) : -1;
		// the max width of any layer of the final network
		int maxW = INF;
		// With no layers, groupId is -1, no node joins the group, and every component is layered
		// separately.
		for (int i = 0; i < tmpLayers.length; i++) {
			Node2 newNode = tmp.createNode();
			tmpLayers[i] = newNode;
			// sum of the degrees of the nodes in the current layer
			int W = 0;
			for (ListCell nw = layers.get(i).getNodes().firstCell(); nw != null; nw = nw.getLeft()) {
				Node2 oldRealNode = (Node2) nw.getValue();
				W += oldRealNode.degree();
				// the layer node represents all nodes of that layer
				realOf_tmp[oldRealNode.index()] = newNode;
				// merge the component into the group
				components[componentIds.getInt(oldRealNode)] = groupId;
			}
			// Lower bound 1 keeps old layers in order and at least one apart. The upper bound is
			// the layer's degree sum.
			if (i > 0) {
				// chain the layer nodes in their order
				Edge2 edge = tmp.createEdge(tmpLayers[i - 1], newNode);
				lowerBound.setInt(edge, 1);                 
				upperBound.setInt(edge, W);
				// maxW starts at INF and never drops below it. With INF 9, W 5 leaves it 9.
				maxW = Math.max(maxW, W);
			}
		}

		// assign the nodes of merged components to the group
		for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
			Node2 node = c.current();
			// Group members get the single id groupId, so later tests need only one comparison.
			if (components[componentIds.getInt(node)] == groupId) {
				componentIds.setInt(node, groupId);
			}
		}
		List newEdges = new ArrayList(subgraph.size() + 32);
		for (Iterator subgraphIter = subgraph.iterator(); subgraphIter.hasNext();) {
			Node2 node = (Node2)subgraphIter.next();
			// handle only the nodes of the group
			if (componentIds.getInt(node) == groupId) {
				Node2 newGroupNode = tmp.createNode();
				realOf_tmp[node.index()] = newGroupNode;
				boolean isSelfLoop; 
				// outgoing edges give an edge from the target's representative
				// to the new node; self-loops are skipped
				for (Edge2 edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
					isSelfLoop = edge.isSelfLoop();
					Node2 newTarget = null;
					if (!isSelfLoop) {
						newTarget = realOf_tmp[edge.target().index()];
					}
					
					if (newTarget != null) {
						// Parallel real edges raise the upper bound of one tmp edge instead of
						// adding another.
						Edge2 e = newTarget.getEdgeTo(newGroupNode);
						if (e == null) {
							e = tmp.createEdge(newTarget, newGroupNode);
							newEdges.add(e);
							upperBound.setInt(e, 1);
						} else {
							// count parallel edges
							upperBound.setInt(e, upperBound.getInt(e) + 1);
						}
					}
				}

				// incoming edges give an edge from the new node to the
				// source's representative; self-loops are skipped
				for (Edge2 edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
					isSelfLoop = edge.isSelfLoop();
					Node2 newSource = null;
					if (!isSelfLoop) {
						newSource = realOf_tmp[edge.source().index()];
					}
					
					if (newSource != null) {
						Edge2 e = newGroupNode.getEdgeTo(newSource);
						if (e == null) {
							e = tmp.createEdge(newGroupNode, newSource);
							newEdges.add(e);
							upperBound.setInt(e, 1);
						} else {
							// count parallel edges
							upperBound.setInt(e, upperBound.getInt(e) + 1);
						}
					}
				}
			}
		}

		// route each new edge over an extra supernode
		for (int i = 0; i < newEdges.size(); i++) {
			Edge2 edge = (Edge2) newEdges.get(i);
			// For example, 2 parallel edges with maxW 9 give 18.
			int bound = (upperBound.getInt(edge)) * maxW;
			Node2 supernode = tmp.createNode();
			// Supernodes are marked so they are excluded from firstLayerPos.
			doubleHints.setBool(supernode, true);
			Edge2 newGraphEdge = tmp.createEdge(supernode, edge.source());
			lowerBound.setInt(newGraphEdge, 1);
			upperBound.setInt(newGraphEdge, bound);
			upperBound.setInt(edge, INF * bound);
			// let the edge start at the supernode
			tmp.changeEdge(edge, supernode, edge.target());
		}

		// Fills hints with a position for each tmp node, constrained by the edge bounds.
		IntOrdering.computeOrder(tmp, hints, upperBound, lowerBound);

		// smallest position of a node that is not a supernode
		int firstLayerPos = Integer.MAX_VALUE;
		// Positions are shifted so that the first non-supernode lands at layer 0.
		for (Cursor2 c = tmp.nodes(); c.hasCurrent(); c.advance()) {
			if (!doubleHints.getBool(c.current())) {
				firstLayerPos = Math.min(firstLayerPos, hints.getInt(c.current()));
			}
		}

		int position;
		int currentLayerIndex = 0;
		// insert empty layers so that each old layer moves to its computed position
		for (int i = 0; i < tmpLayers.length; i++) {
			// Old layers at positions 0 and 2 get one empty layer inserted between them.
			int layerPosition = hints.getInt(tmpLayers[i]) - firstLayerPos;
			while (layerPosition > currentLayerIndex) {
				layers.insertLayer((byte) 0, currentLayerIndex);
				currentLayerIndex++;
			}
			// + :next layer
			currentLayerIndex++;
		}

		// put the new nodes of the group into the layers at their positions
		for (Iterator iter = subgraph.iterator(); iter.hasNext();) {
			Node2 node = (Node2) iter.next();
			if (componentIds.getInt(node) == groupId) {
				Node2 iterator = realOf_tmp[node.index()];
				if (iterator != null) {
					position = hints.getInt(iterator) - firstLayerPos;
					// A node placed beyond the last layer appends empty layers until its position
					// exists.
					while (position >= layers.size()) {
						layers.insertLayer((byte) 0, layers.size());
					}
					// and store the node
					layers.get(position).add(node);
				} else {
					if (layers.size() == 0) {
						layers.insertLayer((byte) 0, 0);
					}
					// a node without representative goes to the first layer
					Layer insertIn = layers.get(0);
					insertIn.add(node);
				}
			}
		}

		// layer every component outside the group separately
		GraphChangeTracker splitter = new GraphChangeTracker(g, componentIds);
		// Each entry is either its own label or groupId, so every separate component is layered
		// once.
		for (int i = 0; i < components.length; i++) {
			int currentComponentId = components[i];
			// skip the components of the group
			if (currentComponentId == groupId) {
				continue;
			}

			// Passes the id boxed, as ComponentwiseLayerer does with the value from componentIds.
			splitter.detach(new Integer(currentComponentId));
			// Each component starts from an empty layer list, which the merger then adds to
			// layers.
			LayerList componentLayers = layers.createLayerList();
			separateComponentsLayerer.layer(g, componentLayers, styles);
			// and add it to the merged layers
			layeredComponentsMerger.merge(g, styles, componentLayers, layers);
		}
		splitter.clearBuffers();
	}

	/**
	 * Gets the sub layerer assigned to layer the separate components before
	 * merging them with the layering of the main component.
	 * @return the layerer assigned
	 * @see IncrementalLayerer#setSeparateComponentsLayerer
	 */
	public Layerer getSeparateComponentsLayerer() {
		return separateComponentsLayerer;
	}

	/**
	 * Sets the layerer that handles the components outside the group.
	 * @param separateComponentsLayerer the layerer to handle any separate
	 * component
	 */
	public void setSeparateComponentsLayerer(Layerer separateComponentsLayerer) {
		if (separateComponentsLayerer == null) {
			throw new NullPointerException();
		}
		this.separateComponentsLayerer = separateComponentsLayerer;
	}

	/**
	 * Provides the used component merger instance.
	 * @return the merger to apply
	 * @see IncrementalLayerer#setLayeredComponentsMerger(Merger)
	 */
	public Merger getLayeredComponentsMerger() {
		return layeredComponentsMerger;
	}

	/**
	 * Sets the merger that adds the separately layered components to the
	 * layering.
	 * @param merger the merger to use
	 */
	public void setLayeredComponentsMerger(Merger merger) {
		if (merger == null) {
			throw new NullPointerException();
		}
		this.layeredComponentsMerger = merger;
	}

	/* EOF */

}
