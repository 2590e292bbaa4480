package app.planar;

import app.flow.FlowSolver;
import app.geometry.Point2;
import app.layout.GraphView;
import app.layout.orthogonal.kandinsky.Compactor;
import app.layout.orthogonal.kandinsky.Flags;
import orthogonal.nodesplit.Pipeline;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeCursor2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.Log;
import app.util.ObjectQueue;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Routes edges of a planarized graph.  The edges are grouped by their
 * source node; for every source an auxiliary star-shaped graph is built,
 * the paths are computed by the flow solver and edges that share a path
 * are created as bundles.
 */
public class PlanarEmbedder
{
    private PlanarGraph context;

    /**
     * Receives every edge that is created while routing.
     */
    private ResultBuilder router;

    /**
     * An array to calculate node weights.
     */
    private double[] nodeWeights;

    /**
     * An array to calculate edge weights.
     */
    private double[] edgeWeights;

    /**
     * Edge buffer filled by the flow solver and read when the paths are collected.
     */
    private Edge2[] edgeBuffer;

    public static boolean traceEnabled;

    //-- Constructor.

    /**
     * Constructor.
     *
     * @param context The graph that is being planarized.
     */
    public PlanarEmbedder(PlanarGraph context)
    {
	this.context 	= context;
	router       	= new ResultBuilder(context);
	// Sized at twice the planarized graph's counts; routeEdge doubles them whenever the auxiliary
	// graph outgrows them.
	nodeWeights  	= new double[2 * this.context.graph().nodeCount()];
	edgeWeights  	= new double[2 * this.context.graph().edgeCount()];
	edgeBuffer   	= new Edge2[2 * this.context.graph().edgeCount()];
    }

    //-- Methods.

    /**
     * The method that carries out the workflow of the insertion.
     *
     * @param table The edges to route.
     */
    public void route(EdgeList table)
    {
		// Read once, so a stop request made later does not end these loops; if it is already set,
		// each loop ends after its first element.
		boolean stopped = GraphData.stopRequested;

		Storage2 lists = context.graph().newStorage();
		NodeList2 nodes = new NodeList2();
		
		EdgeCursor2 ecc = table.edgeCursor();
		while(ecc.hasNext())
		{
			Edge2 e = ecc.current();

			//Add each edge to the separate list of edges incident to the source node
			EdgeList el = (EdgeList)lists.get(e.source());
				
			//If there is no such list create it and add the node to list of source
			//nodes
			if (el == null)
			{
				// Sources are kept in first-seen order, and each one is routed only once with all
				// of its edges.
				nodes.add(e.source());
				el = new EdgeList();
				lists.set(e.source(), el);
			}//end if

			el.add(e);
			ecc.advance();
			if(stopped) break;
		}//end while

		GraphMapper mapper = new GraphMapper(context);
		mapper.init();
		
		NodeCursor2 ncc = nodes.nodeCursor();
		while(ncc.hasNext())
		{
			Node2 source = ncc.current();
			
			EdgeList el = (EdgeList)lists.get(source);
			
			//This process one source node
			routeEdge(source, el, mapper);

			ncc.advance();
			if(stopped) break;
		}//end while

		// The per-source lists live in storage of the planarized graph and must be released after
		// every source is routed.
		context.graph().removeStorage(lists);
		mapper.finish();
	}//end route

    /**
     * Routes all edges of one source node.
     *
     * @param source The old source node of the edges.
     * @param edges  The edges that are routed.
     * @param mapper Maps between the planarized graph and the auxiliary graph.
     */
		protected void routeEdge(Node2 source, EdgeList edges, GraphMapper mapper)
		{
			// Same snapshot rule as in route: a stop already requested ends each loop after one
			// step.
			boolean stopped = GraphData.stopRequested;
			//--------------
			//-- Extend the graph and set up the auxiliary data structures.
			//--------------
			Graph2 graph = mapper.graph();
			
			//-- Nodes: map from the target copies to the old targets.
			Storage2 nodeToTarget = graph.newStorage();
			//-- Nodes: map from the target copies to the edges that end there.
			Storage2 edgeLists = graph.newStorage();
			//-- Nodes: map from the old targets to their copies.
			Storage2 copyOfTarget = context.graph().newStorage();
			//-- Auxiliary list of the target copies.
			NodeList2 sources = new NodeList2();
			
			//-- Results storage: the new route of every routed edge.
			HashMap createdEdges = new HashMap();

			//-- New source, that is, the hub in the star-shaped graph.
			Node2 newSource = graph.newNode();

			//-- Attach the mapped edges at the old source to the hub.
			EdgeCursor2 ecc = source.incidentEdges();
			while(ecc.hasNext())
			{
				Edge2 old = ecc.current();
				PlanarFace bend = context.bends(old);
				Edge2 mEdge = mapper.mapEdge(old);
				Node2 mSource = mapper.mapNode(bend);
				// The bend of the old edge must map to the source of the mapped edge; otherwise
				// the mapping is inconsistent and routing aborts.
				if(mSource != mEdge.source())
					throw new RuntimeException("Exception !!");
				// Each mapped edge at the old source gets its own hub edge, which the mapper links
				// to it.
				Edge2 hubEdge = graph.newEdge(newSource, mSource);
				graph.moveEdge(mSource, mEdge, newSource, null, 1, 1);
				mapper.associate(hubEdge, mEdge);
				ecc.advance();
				if(stopped) break;
			}//end while

			//-- Create the target copies.  All edges with the same target are
			//-- grouped together at one copy.
			HashMap targetCopy = new HashMap();
			ecc = edges.edgeCursor();
			while(ecc.hasNext())
			{
				Edge2 current = ecc.current();
				Node2 target = current.target();
				Node2 copy = (Node2)targetCopy.get(target);
				
				// Every routed edge gets its own route list, even when it shares a target with an
				// earlier edge.
				createdEdges.put(current, new EdgeList());

				//Some copies of nodes can be already on the graph
				if(copy != null)
				{
						//If the copy exists add the edge to the list of its edges
						((EdgeList)edgeLists.get(copy)).add(current);
				}//end if
				else
				{
						// Only the first edge to a target creates a copy; later ones join that
						// copy's edge list.
						copy = graph.newNode(); 
						targetCopy.put(target, copy);

						//Add the edge to the edge list and store that list for its copy
						EdgeList el = new EdgeList();
						el.add(current);
						edgeLists.set(copy, el);
				
						//Add the copy to the list of target copies
						sources.add(copy);
			
						nodeToTarget.set(copy, current.target());
						copyOfTarget.set(current.target(), copy);

						// Move the mapped incident edges of the target to the copy.
						EdgeCursor2 ccc = current.target().incidentEdges();
						while(ccc.hasNext())
						{
									Edge2 old = ccc.current();
									Edge2 mEdge = mapper.mapEdge(old);
									graph.moveEdge(mapper.mapNode(context.bends(old)), mEdge, copy, null, 0, 1);
									ccc.advance();
									if(stopped) break;
						}//end while
				}//end else
				
				ecc.advance();
				if(stopped) break;
			}//end while

			//-- Adjust array sizes.
			while(nodeWeights.length < graph.nodeCount())
				nodeWeights = new double[2 * nodeWeights.length];
			while(edgeWeights.length < graph.edgeCount())
				edgeWeights = new double[2 * edgeWeights.length];
			while(edgeBuffer.length < graph.edgeCount())
				edgeBuffer  = new Edge2[2 * edgeBuffer.length];

			//-- Find the paths.

			Arrays.fill(nodeWeights, 1.0);

			FlowSolver.solve(graph, newSource, true, nodeWeights, edgeWeights, edgeBuffer);

			//-- Count how many paths use each edge.

			int[] edgeCount = new int[graph.edgeSlots()];
			
			NodeList2[] nodeParent = new NodeList2[graph.edgeSlots()];
			EdgeList[] copyEdges = new EdgeList[graph.edgeSlots()];

			//Store the fork edge that ends at each node
			Edge2[] lastEdge = new Edge2[graph.nodeSlots()];

			EdgeList forks = new EdgeList();
			NodeList2 deepends = new NodeList2();

			ecc = edges.edgeCursor();
			while(ecc.hasNext())
			{
				EdgeCursor2 theEdge = 
					FlowSolver.pathEdges(newSource, (Node2)copyOfTarget.get(ecc.current().target()), edgeBuffer).edgeCursor();

				while(theEdge.hasNext())
				{
					Edge2 pathEdge = theEdge.current();
					
					// An edge becomes a fork the first time a path uses it; edgeCount then holds
					// how many paths share it.
					if(edgeCount[pathEdge.index()] == 0) 
						forks.add(pathEdge);
					
					edgeCount[pathEdge.index()] += 1;

					theEdge.advance();
					if(stopped) break;
				}//end while

				ecc.advance();
				if(stopped) break;
			}//end while

			//-- Collect for every fork edge the nodes its bundled edges start at.
			ecc = forks.edgeCursor();
			while(ecc.hasNext())
			{
				Edge2 branchEdge = ecc.current();
				int edgeIndex = branchEdge.index();
				NodeList2 theList = new NodeList2();

				//If the source node is the new hub
				if(branchEdge.source() == newSource)
				{
					// A fork leaving the hub starts at the old source once for every path through
					// it.
					for(int i = 0; i < edgeCount[edgeIndex]; i++)
						theList.add(source);
					deepends.add(branchEdge.target());
				}//end if
				else if(nodeToTarget.get(branchEdge.target()) != null)
				{
					//The edge ends at a target copy: use the old target
					Node2 outNode = (Node2)nodeToTarget.get(branchEdge.target());
					// A fork ending at a target copy ends at the old target once for every path
					// through it.
					for(int i = 0; i < edgeCount[edgeIndex]; i++)
						theList.add(outNode);
				}//end if
				else 
				{
					//Get the old edge for the forking edge
					Edge2 oldEdge = mapper.unmapEdge(branchEdge);
									
					//Split its route and collect the sources of all but the first edge
					EdgeCursor2 incidentEdges = 
						context.routeOf(oldEdge, edgeCount[edgeIndex]).edgeCursor();
					incidentEdges.advance();
					while(incidentEdges.hasNext())
					{
						theList.add(incidentEdges.current().source());			
						incidentEdges.advance();
						if(stopped) break;
					}//end while
					//Add the node to the partial paths list
					deepends.add(branchEdge.target());
				}//end else	
				
				// Only one fork edge is kept per end node; a later fork to the same node replaces
				// it.
				lastEdge[branchEdge.target().index()] = branchEdge;
				nodeParent[edgeIndex] = theList;

				ecc.advance();					
				if(stopped) break;
			}//end while

			//-- For every reached node collect the used edges around it.

			EdgeList[] edgeClusters = new EdgeList[graph.nodeSlots()];
			int[] nodeCount = new int[graph.nodeSlots()];
			
			ObjectQueue activeNodes = new ObjectQueue(deepends.size());

			NodeCursor2 ncc = deepends.nodeCursor();
			while(ncc.hasNext())
			{
				Node2 current = ncc.current();
				// The walk below needs the twin edge to be incident to this node; otherwise it
				// never returns to it.
				int into = current.index();
				Edge2 edge = mapper.twinEdge(lastEdge[into]);

				Edge2 partialEdge = edge.nextEdge();
				// nextEdge returns null at the end of the list, so the walk wraps to the first
				// edge and runs cyclically.
				if(partialEdge == null)
					partialEdge = current.firstEdge();

				EdgeList cp = new EdgeList();

				//Walk around the node until the edge is reached again
				while(partialEdge != edge)
				{
					//If there are common edges, put them in the cluster list
					if(edgeCount[partialEdge.index()] > 0)
						cp.add(partialEdge);
					partialEdge = partialEdge.nextEdge();
					if(partialEdge == null)
						partialEdge = current.firstEdge();
				}//end while

				cp.finish();
				edgeClusters[into] = cp;
				// Number of child forks still unprocessed; the node is queued when this reaches
				// zero.
				nodeCount[into] = cp.size();
				ncc.advance();
				if(stopped) break;
			}//end while

			//-- Start with the target copies.
			ncc = sources.nodeCursor();
			while(ncc.hasNext())
			{
				Node2 current = ncc.current();
				Edge2 end = lastEdge[current.index()];
				// Target copies are leaves: each one settles one child of its parent fork's
				// source.
				nodeCount[end.source().index()] -= 1;
				if(nodeCount[end.source().index()] == 0)
					activeNodes.add(end.source());
							
				//Store the edges bundled at the copy
				copyEdges[end.index()] = (EdgeList)edgeLists.get(current);
				ncc.advance();
				if(stopped) break;
			}//end while

			try
			{
				// A node is taken only after all of its cluster edges hold their bundled edge
				// lists, so the tree is built from the targets toward the hub.
				while(!activeNodes.isEmpty())
				{
					Node2 current = (Node2)activeNodes.poll();
					Edge2 end = lastEdge[current.index()];
					nodeCount[end.source().index()] -= 1;
					if(nodeCount[end.source().index()] == 0)
						activeNodes.add(end.source());

					EdgeList newEdges = new EdgeList();
					// first, second and interest advance together, so each parent list must hold
					// one node for every bundled edge. first is shared across all clusters of the
					// node.
					NodeCursor2 first = nodeParent[end.index()].nodeCursor();
					EdgeCursor2 clusters = edgeClusters[current.index()].edgeCursor();

					while(clusters.hasNext())
					{
						Edge2 clusterEdge = clusters.current();
						NodeCursor2 second = nodeParent[clusterEdge.index()].nodeCursor();
						EdgeCursor2 interest = copyEdges[clusterEdge.index()].edgeCursor();

						while(interest.hasNext())
						{
							Edge2 routed = interest.current();
							newEdges.add(routed);

							//Create the new edge in the planarized graph
							Edge2 rn = context.graph().newEdge(first.current(), second.current());
							context.graph().register(rn);

							//Append the new edge to the route of the old one
							((EdgeList)createdEdges.get(routed)).append(rn);

							router.record(null, null, rn);

							second.advance();
							first.advance();
							interest.advance();
							if(stopped) break;
						}//end while

						clusters.advance();
						if(stopped) break;
					}//end while

					// The edges bundled at this node become the bundle of its incoming fork for
					// the parent.
					copyEdges[end.index()] = newEdges;
				}//end while
			}//end try
			catch(RuntimeException ex)
				{
					// On failure the graph is laid out again before the exception is rethrown; the
					// auxiliary nodes and storages are then not removed.
					embedGraph(context);
					throw ex;
				}//end catch

			// Report new routes to planarization manager
			ecc = edges.edgeCursor();
			while(ecc.hasNext())
			{
				Edge2 e = ecc.current();
				EdgeList nl = (EdgeList)createdEdges.get(e);

				context.setRoute(e, nl, 0);

				ecc.advance();
				if(stopped) break;
			}//end while
			
			//-- Remove the new nodes.
			graph.removeNode(newSource);
			ncc = sources.nodeCursor();
			while(ncc.hasNext())
			{
				graph.removeNode(ncc.current());
				ncc.advance();
				if(stopped) break;
			}//end while

			graph.removeStorage(nodeToTarget);
			graph.removeStorage(edgeLists);
			
			context.graph().removeStorage(copyOfTarget);

			if(Graph2.ready)
			{
					GraphData.stopRequested = !stopped;
			}//end if
		}//end routeEdge

    /**
     * Drops the non-fixed edges between marked nodes and lays the graph out again.
     */

    private void embedGraph(PlanarGraph ctx)
		{
			boolean stopped = GraphData.stopRequested;
	
			Log.print((Object)("planar: " + ctx.name()));

			GraphView graph = (GraphView)ctx.graph();
			EdgeCursor2 ecc = graph.edgeCursor();

			//Drop all non-fixed edges whose end nodes are both marked
			while(ecc.hasNext())
			{
					Edge2 e = ecc.current();
					// Only edges that are not fixed and have both end nodes marked are dropped.
					if(!ctx.isFixed(e))
					{
							boolean sm = ctx.isMarked(e.source());

							if(sm)
							{
									sm = ctx.isMarked(e.target());							
									if(sm)
											{
													ctx.dropEdge(e);
											}//end if							
							}//end if
					}//end if
					
					ecc.advance();
					if(stopped) break;
			}//end while

			Pipeline p = new Pipeline();
			p.setEnabled(true);
			
			// The context is prepared before it is handed to the pipeline.
			ctx.prepare();

			p.setGraph(ctx);
			p.addStage(new Flags());
			p.addStage(new Compactor());
			ctx.setOptions(ctx.layoutData().options());
			
			p.run(graph);
			
			//Give nodes without a size a default size
			NodeCursor2 nc2 = graph.nodeCursor();
			while(nc2.hasNext())
			{
					Node2 current = nc2.current();
					// A width below 0.01 counts as unsized.
					if(graph.getNodeWidth(current) < 0.01)
					{
							// The location is saved before resizing and set again, so the resize
							// does not move the node.
							Point2 location = graph.getNodeLocation(current);
							graph.setNodeSize(current, 15.0, 15.0);
							graph.setNodeLocation(current, location);
					}//end if
					
					nc2.advance();
					if(stopped) break;
			}//end while
	}//end embedGraph
}//end PlanarEmbedder
