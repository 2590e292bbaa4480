/*
 * Lays out a graph whose nodes map to vertices of a hierarchical constraint set, temporarily
 * splitting each edge whose endpoints are a vertex and one of its ancestors. applyLayout snapshots
 * the original edges and marks them in a Workspace. It then inserts a bend node into each such
 * edge, records the two replacement edges as its route, builds an edge order, finishes the
 * workspace and configures a node-splitting Pipeline. restoreEdges then removes the bend node of
 * every routed edge and reinserts the original edge, and the per-run fields are cleared.
 */
package graph.planar.layout;

import app.layout.AbstractLayouter;
import app.layout.GraphView;
import app.graph.layout2.GridSnapLayout;
import app.layout.orthogonal.group.core.ConstraintSet;
import app.layout.orthogonal.group.core.DefaultFactory;
import app.layout.orthogonal.group.core.Operations;
import app.layout.orthogonal.group.core.Vertex;
import app.graph.routing.Finalizer;
import app.graph.routing.OrderBuilder;
import app.graph.routing.SubgraphSolver;
import app.graph.routing.Workspace;
import orthogonal.nodesplit.Pipeline;
import app.planar.FaceIterator;
import app.planar.GraphData;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.NodeList2;

public class PlanarLayout extends AbstractLayouter
{
	/**
	 * Maps graph nodes to constraint vertices. When null at the start of applyLayout a default is
	 * built from the graph, and it is reset to null after each run, so a strategy given by
	 * setStrategy serves only one layout.
	 */
	private ConstraintSet strategy = null;

	private Workspace workspace; //temporary edge-data of graph

	private GraphView graph;
	private int spacing;
	private int weight = 1;
	private boolean enabled = true;
	private boolean loopback = true;

	/**
	 * Snapshot of the edges taken before bend nodes are inserted, so restoreEdges can still reach
	 * original edges after they leave the graph.
	 */
	private EdgeList routeBuffer;
	private NodeList2 sizes;
	static public int instanceCount;


	/**
	 * Only the label stage runs, snapping labels to a grid; spacing starts at 25.
	 */
	public PlanarLayout ()
	{
		setEdgeStageEnabled (false);
		setGroupStageEnabled (false);

		setLabelStage (new GridSnapLayout ());
		setLabelStageEnabled (true);
		setSpacing (25);
	}

	public void setStrategy (ConstraintSet structure)
	{
		strategy = structure;
	}

	public void setSpacing (int ds)
	{
		spacing = ds;
	}

	public int getSpacing ()
	{
		return spacing;
	}
	
	/**
	 * Handed to the subgraph solver as its algorithm setting; defaults to 1.
	 */
	public void setWeight (int threshold)
	{
		weight = threshold;
	}
	
	public int getWeight ()
	{
		return weight;
	}

	public void setEnabled (boolean b)
	{
		enabled = b;
	}

	public boolean isEnabled ()
	{
		return enabled;
	}

	/**
	 * Forwarded to SubgraphSolver.setDone; true by default.
	 */
	public void setLoopback (boolean b)
	{
		loopback = b;
	}

	public boolean isLoopback ()
	{
		return loopback;
	}

	/**
	 * Accepts any graph.
	 */
	public boolean isApplicable (GraphView data)
	{
		return true;
	}

	public void applyLayout (GraphView data)
	{
		graph = data;
		sizes = new NodeList2 ();
		routeBuffer = new EdgeList ();
		sizes.add (graph.nodes ());
		routeBuffer.add (graph.edges ());
		if (strategy == null)
		{
			strategy = DefaultFactory.create (graph);
		}

		workspace = new Workspace (graph, strategy);

		// Marking happens before bend nodes exist, so only edges present at this point are marked.
		EdgeCursor2 cursor2 = workspace.getGraph ().edges ();
		while (cursor2.hasCurrent ())
		{
			Edge2 edge = cursor2.current ();
			workspace.markEdge (edge);
			cursor2.advance ();
		}

		// Needs the workspace, since each split edge's route is stored there.
		insertBendNodes ();

		// Edges join the workspace order in the sequence OrderBuilder derives from the workspace
		// ordering.
		EdgeCursor2 edge2 = OrderBuilder
			.build (workspace.getGraph (), workspace.getOrdering ()).edges ();
		while (edge2.hasCurrent ())
		{
			Edge2 link = edge2.current ();
			workspace.addToOrder (link);
			edge2.advance ();
		}

		Finalizer.finish (workspace);

		Pipeline splitter = new Pipeline ();
		splitter.setSpacing (spacing);
		splitter.setRouterEnabled (false);

		SubgraphSolver solver = new SubgraphSolver (workspace);
		solver.setAlgorithm (weight);
		solver.setDone (loopback);
		solver.setEnabled (enabled);

		splitter.addSolver (solver);
		splitter.setCompactionEnabled (false);
		splitter.addSplitter (new NodeSplitter (workspace, routeBuffer));

		NodeGroupCollector coll = new NodeGroupCollector ();
		coll.setProvider (strategy);
		coll.setWorkspace (workspace);
		splitter.addGroupCollector (coll);

		InsetsAdjuster adjuster = new InsetsAdjuster ();
		adjuster.setDepth (1);
		splitter.addInsets (adjuster);

		splitter.setBendsEnabled (false);
		splitter.setLabelsEnabled (false);
		splitter.setGroupsEnabled (false);
		splitter.setGraph (graph);

		// Runs before the workspace reset because the routes it reads are held in the workspace.
		restoreEdges ();

		workspace.reset ();

		strategy = null;
		workspace = null;
		graph = null;
		routeBuffer = null;
		sizes = null;
	}

	/**
	 * Edges without a route were never split and are skipped. The bend node is the target of the
	 * route's first edge, since that edge runs from the original source to the node.
	 */
	void restoreEdges ()
	{
		EdgeCursor2 cursor2 = routeBuffer.cursor ();
		while (cursor2.hasCurrent ())
		{
			Edge2 edge = cursor2.current ();
			EdgeList route = workspace.getRoute (edge);
			if (route != null)
			{
				//drop the bend node that was inserted into this edge and put the edge back
				graph.removeNode (route.firstEdge ().target ());
				graph.reinsertEdge (edge);
			}
			cursor2.advance ();
		}
	}

	private void insertBendNodes ()
	{
		//split each edge whose common ancestor is one of its end vertices by a new bend node,
		//walking the edges backwards from the last one
		EdgeCursor2 cursor2 = graph.edges ();
		cursor2.toLast ();
		while (cursor2.hasCurrent ())
		{
			Edge2 edge = cursor2.current ();
			Vertex source = strategy.vertexOf (edge.source ());
			Vertex target = strategy.vertexOf (edge.target ());
			// If the source's vertex is the common ancestor, the first branch splits the edge at a
			// node attached under the source's representative; if neither endpoint's vertex is the
			// ancestor, the edge is left alone.
			Vertex root = (Vertex) Operations.commonAncestor (source, target);

			if (root == source)
			{
				Vertex vx = (Vertex) source.getRepresentative ();
				Node2 node = graph.createNode ();
				// The new node starts at the origin.
				graph.setPosition (node, 0.0, 0.0);

				vx.link (strategy.attachNode (vx, node));

				Edge2 e1 = graph.createEdge (edge.source (), node);
				Edge2 e2 = graph.createEdge (node, edge.target ());
				EdgeList route = new EdgeList ();
				route.add (e1);
				route.add (e2);

				// The route is stored under the original edge before that edge is removed, so
				// restoreEdges can look it up and reinsert it.
				workspace.setRoute (edge, route);
				graph.removeEdge (edge);
			}
			else if (root == target)
			{
				// Mirrors the first branch but attaches the bend node under the target's
				// representative; e1 still starts at the source, so restoreEdges finds the node
				// the same way.
				Vertex vx = (Vertex) target.getRepresentative ();
				Node2 node = graph.createNode ();
				graph.setPosition (node, 0.0, 0.0);

				vx.link (strategy.attachNode (vx, node));

				Edge2 e1 = graph.createEdge (edge.source (), node);
				Edge2 e2 = graph.createEdge (node, edge.target ());
				EdgeList route = new EdgeList ();
				route.add (e1);
				route.add (e2);

				workspace.setRoute (edge, route);
				graph.removeEdge (edge);
			}

			cursor2.prev ();
		}
	}

	/**
	 * debug stuff below
	 */

	protected void printNodes (GraphData data)
	{
		// Prints each node, then its outgoing edges one per tab-indented line.
		Cursor2 cursor2 = data.getGraph ().nodes ();
		while (cursor2.hasCurrent ())
		{
			Node2 node = cursor2.current ();
			System.out.println ("\nNode [" + node + "]: ");
			System.out.println ("Outedges: ");
			EdgeCursor2 edges = node.outEdges ();
			while (edges.hasCurrent ())
			{
				System.out.println ("\t" + edges.current ());
				edges.advance ();
			}
			cursor2.advance ();
		}
	}

	protected void printFaces (GraphData data)
	{
		// Prints every face in iterator order.
		System.out.println ("\nFaces: \n------");
		FaceIterator faces = data.faces ();
		while (faces.hasCurrent ())
		{
			System.out.println (faces.current ());
			faces.advance ();
		}
	}
}
