/*
 * Works out which pairs of segments from two constraint graphs still need an order between them,
 * and settles the pairs that allow only one. The constructor links every segment to the segments
 * of the other graph at its two end nodes. setNetwork must be called before initialize, which
 * gives each segment a node in a private work graph, computes longest paths, fills a face-based
 * dependency matrix and turns each set entry into a work-graph edge from a graphA segment to a
 * graphB segment. Edges whose pair is already ordered, or whose only separation gets applied, are
 * removed, so the remaining edges are the open dependencies that buildPairs and
 * describeDependencies report.
 */
package app.layout.compaction;

import orthogonal.nodesplit.LayoutMode;
import orthogonal.nodesplit.NodeFilter;
import app.planar.PlanarFace;
import app.planar.FaceIterator;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Cursor2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.table.Walker;
import app.util.Log;

import java.util.Iterator;
import java.util.Vector;

public class DependencyBuilder {
	/**
	 * Planar network whose faces and nodes feed the dependency matrix; it is null until
	 * setNetwork, which has to run before initialize.
	 */
	protected NodeFilter network;
	protected ConstraintGraph graphA;
	protected ConstraintGraph graphB;
	protected Graph2 workGraph;
	/**
	 * Maps each work-graph node back to the segment it stands for; assignNodeIds fills it and
	 * getSegment reads it.
	 */
	protected Storage2 nodeMap;
	public static int count;

	/**
	 * Neighbor links are set here, before any precedence or separation query that reads
	 * getFirstNeighbor and getLastNeighbor.
	 */
	public DependencyBuilder(ConstraintGraph a, ConstraintGraph b) {
		graphA = a;
		graphB = b;
		addDependencies();
	}

	public void setNetwork(NodeFilter graph) {
		network = graph;
	}

	/**
	 * Returns one two-element array per remaining work-graph edge, in edge order, with the source
	 * segment first, so each entry is a graphA/graphB pair. With EdgeRouter.traceFlag set, the
	 * list comes back empty.
	 */
	public LinkedObjectList buildPairs() {
		boolean trace = EdgeRouter.traceFlag;
		LinkedObjectList pairs = new LinkedObjectList();
		EdgeCursor2 segGen = workGraph.edges();
		while (segGen.hasCurrent()) {
			Edge2 edge = segGen.current();
			EdgeRouter[] info = { getSegment(edge.source()),
					getSegment(edge.target()) };
			if (trace) {
				return pairs;
			}
			pairs.add(info);
			segGen.advance();
			if (trace) {
				break;
			}
		}
		return pairs;
	}

	public void initialize() {
		workGraph = new Graph2();
		nodeMap = workGraph.createNodeMap();
		// Segments of both graphs get nodes in the same work graph, graphA's first, so matrix
		// entries can later become edges between them.
		assignNodeIds(graphA);
		assignNodeIds(graphB);

		Log.info(this, "-->> All Pair longest path");
		// longest paths between all segment pairs of both constraint graphs
		graphA.computeLongestPaths();
		graphB.computeLongestPaths();

		Log.info(this, "-->> Init Dependency Graph");
		// build the Dependency Matrix and add dependency pairs
		buildDependencyMatrix();

		String str = describeDependencies();
		Log.info(this, str);
	}

	protected EdgeRouter getSegment(Node2 n) {
		return (EdgeRouter) nodeMap.get(n);
	}

	/**
	 * The pair counts as ordered if any of four precedence relations already holds: in graphA, s1
	 * before s2's first neighbor or s2's last neighbor before s1; in graphB, s2 before s1's first
	 * neighbor or s1's last neighbor before s2. With EdgeRouter.traceFlag set, only the first
	 * relation is tested.
	 */
	protected boolean isOrdered(EdgeRouter s1, EdgeRouter s2) {
		boolean trace = EdgeRouter.traceFlag;
		boolean ordered = graphA.precedes(s1, s2.getFirstNeighbor());
		if (!trace) {
			if (!ordered) {
				if (!graphA.precedes(s2.getLastNeighbor(), s1)) {
					if (!graphB.precedes(s2, s1.getFirstNeighbor())) {
						if (!graphB.precedes(s1.getLastNeighbor(), s2)) {
							return false;
						}
					}
				}
			}
			return true;
		}
		return ordered;
	}

	/**
	 * Collects up to four candidate separations, one for each precedence test that fails, and each
	 * names the two segments in the order opposite to that test. For example, when p2's first
	 * neighbor does not precede p1 in graphA, the candidate is Separation(p1, that neighbor,
	 * graphA). Tests that already hold add nothing.
	 */
	public Vector separationOptions(EdgeRouter p1, EdgeRouter p2) {
		boolean trace = EdgeRouter.traceFlag;
		Vector options = new Vector(4);
		boolean ordered = graphA.precedes(p2.getFirstNeighbor(), p1);
		if (!trace) {
			if (!ordered) {
				options.addElement(new Separation(p1, p2.getFirstNeighbor(), graphA));
			}
			ordered = graphA.precedes(p1, p2.getLastNeighbor());
			if (!ordered) {
				options.addElement(new Separation(p2.getLastNeighbor(), p1, graphA));
			}
			ordered = graphB.precedes(p1.getFirstNeighbor(), p2);
			if (!ordered) {
				options.addElement(new Separation(p2, p1.getFirstNeighbor(), graphB));
			}
			ordered = graphB.precedes(p2, p1.getLastNeighbor());
		}
		if (!ordered) {
			options.addElement(new Separation(p1.getLastNeighbor(), p2, graphB));
		}
		return options;
	}

	/**
	 * Returns true only after applying a separation. Two or three options leave the pair untouched
	 * and return false, and zero options also return false after the error message.
	 */
	protected boolean separateSegments(EdgeRouter s1, EdgeRouter s2) {
		boolean trace = EdgeRouter.traceFlag;
		Vector alternatives = separationOptions(s1, s2);
		int size = alternatives.size();
		if (!trace) {
			// segments are only separated when exactly one option exists
			switch (size) {
			case 0:
				System.err.println("ERROR: No Possibilities to separate Segments: "
						+ s1 + " " + s2);
				break;
			case 1:
				Separation sep = (Separation) alternatives.firstElement();
				sep.apply();
				return true;
			default:
				break;
			}
			size = 0;
		}
		// Under EdgeRouter.traceFlag this is true for an odd option count, with nothing applied;
		// otherwise size was reset to 0, so the result is false.
		return (size & 1) != 0;
	}

	private void buildDependencyMatrix() {
		boolean trace = EdgeRouter.traceFlag;
		ControlFlags depMat = new ControlFlags(graphA.segmentCount(),
				graphB.segmentCount());
		Log.info(this, "Init Dependency Matrix");
		// initialize Dependency Matrix
		LinkedObjectList faceSegs = new LinkedObjectList();
		LinkedObjectList faceNodes = new LinkedObjectList();
		// Per-face flags, indexed by segment index, keep a segment from being listed twice for the
		// same face.
		boolean[] markedNodes = new boolean[graphB.segmentCount()];
		boolean[] markedSegs = new boolean[graphA.segmentCount()];
		FaceIterator faceGen = network.faces();
		faceLoop: while (true) {
			boolean hasFace = faceGen.ok();
			faceBody: while (hasFace) {
				PlanarFace face = faceGen.face();
				faceSegs.clear();
				faceNodes.clear();
				int it = 0;
				// Clears markedNodes first, then resets it to 0 and clears markedSegs, so that a
				// segment seen on an earlier face is collected again for this one.
				while (true) {
					if (it < markedNodes.length) {
						markedNodes[it] = false;
						it++;
						if (!trace) {
							continue;
						}
					} else {
						it = 0;
					}
					while (it < markedSegs.length) {
						markedSegs[it] = false;
						it++;
						if (trace) {
							continue faceLoop;
						}
					}

					// collect the segments of both graphs touching this face
					EdgeCursor2 edgeGen = face.edges();
					while (edgeGen.hasCurrent()) {
						// Only the source node of each face edge is looked up, and the segment
						// through that node in each graph is added at most once per face.
						Node2 n = edgeGen.current().source();
						EdgeRouter node = graphB.findSegment(n);
						boolean marked = markedNodes[node.getIndex()];
						if (trace) {
							hasFace = marked;
							continue faceBody;
						}
						if (!marked) {
							faceNodes.add(node);
							markedNodes[node.getIndex()] = true;
						}
						EdgeRouter seg = graphA.findSegment(n);
						marked = markedSegs[seg.getIndex()];
						if (!marked) {
							faceSegs.add(seg);
							markedSegs[seg.getIndex()] = true;
						}
						edgeGen.advance();
					}

					// segments sharing a face depend on each other
					Iterator faceSegIt = faceSegs.iterator();
					pairLoop: {
						while (faceSegIt.hasNext()) {
							EdgeRouter fs = (EdgeRouter) faceSegIt.next();
							Iterator faceNodeIt = faceNodes.iterator();
							while (faceNodeIt.hasNext()) {
								EdgeRouter fn = (EdgeRouter) faceNodeIt.next();
								depMat.set(fs.getIndex(), fn.getIndex(), 1);
								if (trace) {
									break pairLoop;
								}
							}
						}
						// Advancing the face iterator and jumping back to faceLoop re-reads
						// faceGen.ok(), so the walk ends when no face is left.
						faceGen.next();
					}
					if (trace) {
						break;
					}
					continue faceLoop;
				}
				break;
			}
			break;
		}

		// segments meeting in a node do not depend on each other
		Cursor2 nodeGen = network.getGraph().nodes();
		while (nodeGen.hasCurrent()) {
			Node2 nd = nodeGen.current();
			// This runs after all faces, so a 0 here overrides any 1 set by a shared face.
			// Example: a graphA segment and a graphB segment that both pass through node v and
			// border a common face end with entry 0.
			depMat.set(graphA.findSegment(nd).getIndex(),
					graphB.findSegment(nd).getIndex(), 0);
			nodeGen.advance();
			if (trace) {
				break;
			}
		}

		// Empties the work graph's edge set, walking backwards from the last edge, before edges
		// are created from the matrix.
		EdgeCursor2 edgeGen = workGraph.edges();
		edgeGen.toLast();
		while (edgeGen.hasCurrent()) {
			Edge2 e = edgeGen.current();
			if (trace) {
				break;
			}
			workGraph.removeEdge(e);
			edgeGen.prev();
		}

		// Each matrix entry equal to 1 becomes one edge from the graphA segment's dependency node
		// to the graphB segment's dependency node, which getSegment later maps back.
		Iterator segIt = graphA.segments();
		pairSearch: while (segIt.hasNext()) {
			EdgeRouter sa = (EdgeRouter) segIt.next();
			Iterator nodeGen2 = graphB.segments();
			while (nodeGen2.hasNext()) {
				EdgeRouter nb = (EdgeRouter) nodeGen2.next();
				if (depMat.get(sa.getIndex(), nb.getIndex()) == 1) {
					workGraph.createEdge(sa.getDependencyNode(), nb.getDependencyNode());
					if (trace) {
						break pairSearch;
					}
				}
			}
		}

		// drop the dependencies that are already resolved
		edgeGen = workGraph.edges();
		while (edgeGen.hasCurrent()) {
			Edge2 e = edgeGen.current();
			EdgeRouter sd = getSegment(e.source());
			EdgeRouter se = getSegment(e.target());
			if (trace) {
				break;
			}
			boolean ordered = isOrdered(sd, se);
			if (ordered) {
				workGraph.removeEdge(e);
			}
			edgeGen.advance();
		}

		Log.info(this, "Check for simple Extensions");
		boolean changed = true;
		// Repeats full passes until a pass removes no edge; a pair that had several options in one
		// pass is tested again in the next.
		while (changed) {
			changed = false;
			edgeGen = workGraph.edges();
			while (edgeGen.hasCurrent()) {
				Edge2 e = edgeGen.current();
				EdgeRouter sd = getSegment(e.source());
				EdgeRouter se = getSegment(e.target());
				if (trace) {
					return;
				}
				boolean status = separateSegments(sd, se);
				if (status) {
					changed = true;
					workGraph.removeEdge(e);
				}
				edgeGen.advance();
			}
		}
	}

	/**
	 * Creates one work-graph node per segment and records the link both ways: the segment keeps
	 * its dependency node, and nodeMap maps the node back to the segment.
	 */
	private void assignNodeIds(ConstraintGraph graph) {
		boolean trace = EdgeRouter.traceFlag;
		Iterator nodeGen = graph.segments();
		while (nodeGen.hasNext()) {
			EdgeRouter nd = (EdgeRouter) nodeGen.next();
			Node2 n = workGraph.createNode();
			nd.setDependencyNode(n);
			nodeMap.set(n, nd);
			if (trace) {
				break;
			}
		}
	}

	public String describeDependencies() {
		boolean trace = EdgeRouter.traceFlag;
		StringBuffer str = new StringBuffer();
		str.append("Dependencies: ");
		LinkedObjectList pairs = buildPairs();
		Walker pairGen = pairs.cursor();
		while (pairGen.hasCurrent()) {
			EdgeRouter[] pr = (EdgeRouter[]) pairGen.currentValue();
			str.append(pr[0] + " -> " + pr[1] + "\n");
			if (trace) {
				break;
			}
			pairGen.advance();
		}
		return str.toString();
	}

	private void addDependencies() {
		// Links run both ways: graphA segments get graphB neighbors, and graphB segments get
		// graphA neighbors.
		linkSegments(graphA, graphB);
		linkSegments(graphB, graphA);
	}

	private void linkSegments(ConstraintGraph sourceGraph,
			ConstraintGraph targetGraph) {
		boolean trace = EdgeRouter.traceFlag;
		Iterator nodeGen = sourceGraph.segments();
		while (nodeGen.hasNext()) {
			EdgeRouter sn = (EdgeRouter) nodeGen.next();
			// the segments of the other graph at both ends of this segment
			Walker segGen = sn.getNodes().cursor();
			// The first and last entries of the segment's node list are its end nodes; for a
			// one-node list both neighbors come out as the same segment.
			Node2 nb0 = (Node2) segGen.currentValue();
			segGen.toLast();
			Node2 nb1 = (Node2) segGen.currentValue();
			sn.setNeighbors(targetGraph.findSegment(nb0), targetGraph.findSegment(nb1));
			if (trace) {
				break;
			}
		}
	}

	/**
	 * Sums signed coordinate differences over the network's edges. A HORIZONTAL edge adds the
	 * target's graphA segment coordinate minus the source's, a VERTICAL edge does the same in
	 * graphB, and an edge with both modes adds both. Example: a HORIZONTAL edge from a segment at
	 * 10 to one at 40 adds 30, and the reverse direction subtracts 30.
	 */
	public static int measureCost(NodeFilter net, ConstraintGraph graphA,
			ConstraintGraph graphB) {
		boolean trace = EdgeRouter.traceFlag;
		int netLength = 0;
		EdgeCursor2 segGen = net.getGraph().edges();
		while (segGen.hasCurrent()) {
			Edge2 e = segGen.current();
			boolean moveSrc = net.getEdgeMode(e).has(LayoutMode.HORIZONTAL);
			if (trace) {
				return moveSrc ? 1 : 0;
			}
			if (moveSrc) {
				EdgeRouter seg0 = graphA.findSegment(e.source());
				EdgeRouter seg1 = graphA.findSegment(e.target());
				netLength = netLength + seg1.getCoordinate() - seg0.getCoordinate();
			}
			boolean moveTrg = net.getEdgeMode(e).has(LayoutMode.VERTICAL);
			if (moveTrg) {
				EdgeRouter seg0 = graphB.findSegment(e.source());
				EdgeRouter seg1 = graphB.findSegment(e.target());
				netLength = netLength + seg1.getCoordinate() - seg0.getCoordinate();
			}
			segGen.advance();
			if (trace) {
				break;
			}
		}
		return netLength;
	}
}
