package app.flow.route;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;

import app.util.DelegatingDataMap;

import java.util.ArrayList;

/**
 * Computes a numbering of all nodes from the labeled and the marked unlabeled edges, alternating
 * between a stack of ready nodes and a face selection among the remaining nodes.
 */
public class NodeOrder extends FaceCounter {

  boolean[] hasIncoming;
  int [] innerCount;
  /**
   * Number of unlabeled marked incoming edges of each node that are still
   * to be processed.
   */
  int [] pendingCount;
  
  boolean [] visited;
  boolean [] reached;

  ArrayList sinkEdges;
  ArrayList sources = new ArrayList(); // unvisited neighbours of the last face node
  ArrayList candidates = new ArrayList(); // nodes of smallest degree, filled by selectMinimal
  
  boolean changed;
  
  NodeList2 ready; // stack of nodes waiting to be numbered

  DataProvider2 labels;

  public void setLabels(DataProvider2 labels) {
		this.labels = labels;
	}

  private NodeList2 orderNodes(NodeList2 nodeOrder) {
	  
		recount(); //includes degree count
		
		ready = new NodeList2();
		sinkEdges = new ArrayList();
		
    Cursor2 in = graph.nodes();

    // Nodes with labeled edges but no labeled incoming edge start the work
    // list, nodes without labeled edges are kept for the face selection.
    NodeList2 workList = new NodeList2();
		while (in.hasCurrent()) {
			Node2 v = in.current();
			// hasIncoming is set for both ends of every labeled marked edge, so it means "has any
			// labeled edge", not only incoming ones.
			if (hasIncoming[v.index()]) {
				if (innerCount[v.index()] == 0) {
					workList.add(v);
				}
			}
			
			if (! hasIncoming[v.index()]) {
				sinkEdges.add(v);
			}
			in.advance();
		}
		
		Cursor2 work = chooseByCriterion ?
			sortedNodes (workList.cursor()) : workList.cursor();

		// Seed the ready stack with the work list.
		for (;work.hasCurrent() ; ) {
		  ready.addFirst(work.current());
		  work.advance();
		}

    visited = new boolean[graph.nodeCount()];
    reached = new boolean[graph.nodeCount()];
		
		while (nodeOrder.size() < graph.nodeCount()) {
		  WHILE_READY:
		  for (; ready.isEmpty() == false ;) {
		    Node2 v = ready.pop(); 
		    
		    reached[v.index()] = true;
			  // the node still has unprocessed reverse edges
			  if ( pendingCount[v.index()] != 0) {
			    continue WHILE_READY;
			  }

			  nodeOrder.add (v);

			  // A node pushed by several labeled edges can be popped again after it was numbered;
			  // that raises this exception.
			  if (visited[v.index()]) {
          throw new RuntimeException ("UpwardGT: already seen node " + v);
			  }
				visited[v.index()] = true;
				
				// Push the targets of all labeled outgoing edges onto "ready".
			  EdgeCursor2 edges = chooseByCriterion ?
            sortedEdges (v.outEdges()) : v.outEdges();
			  while (edges.hasCurrent()) {
			    Edge2 e = edges.current();

					boolean labeled = labels.getBool(e);
					
			    if (labeled) {
				    Node2 w = e.target ();
					  ready.addFirst (w);
				  }
				  edges.advance();
        }

				/*
				 * Decrease the degrees of the opposite nodes of all edges and the
				 * pending counts of the unvisited ones reached by a reverse edge.
				 */
			  EdgeCursor2 inEdges = v.edges();
        while (inEdges.hasCurrent ()) {
          Edge2 e = inEdges.current ();

          Node2 w = e.opposite (v);
			    int index = w.index ();

					if (! visited [index]) {
						if (isReverseEdge (w, e)) {
							pendingCount[index]--;
					    
							if (isSource (w)) {
							  ready.addFirst(w);
							}
						}
					}
					// Decremented for visited neighbours too, so degrees counts only edges to
					// nodes not yet processed from that end.
					degrees [index]--;
					inEdges.advance();
        }
		  }

      changed = false;
      // Number face nodes until no sinks are left or new nodes became ready.
		  while (! sinkEdges.isEmpty () && ! changed) {
		    // Neighbours of the last face node are tried first; the sink list is only used when
		    // none of them qualifies.
		    selectMinimal(sources, candidates);
		    
		    boolean empty = candidates.isEmpty ();
		    
		    if (empty) {
			    selectMinimal(sinkEdges, candidates);
		    }
		    
		    if (candidates.isEmpty ()) {
		      throw new RuntimeException("UpwardGT: Graph contains a directed circle");
		    }
		    
				removeFaceEdge (sinkEdges, candidates, sources, nodeOrder);
			}
			if (ready.isEmpty () && sinkEdges.isEmpty ()
					&& nodeOrder.size() < graph.nodeCount()) {
				throw new RuntimeException("UpwardGT: no remaining node can be numbered");
			}
		}

		// Nodes were collected in processing order; the result lists the last processed node
		// first.
		nodeOrder.reverse();
		return nodeOrder;
	}

	/**
   * Recomputes the degrees and the labeled and unlabeled incoming edge
   * counts of all nodes.
   */
  protected void recount() {
    hasIncoming = new boolean[graph.nodeCount()]; 
    degrees = new int [graph.nodeCount()];
    innerCount = new int [graph.nodeCount()];
    pendingCount = new int [graph.nodeCount()];
    int edges;
		Cursor2 in = graph.nodes(); 
		while (in.hasCurrent()) {
		  Node2 v = in.current();
		  
			edges = 0;
			EdgeCursor2 adj = v.inEdges();
      while (adj.hasCurrent ()) {
      	Edge2 e = adj.current ();
      	// Only marked edges (edge type 1) count; labeled ones are counted in innerCount, unlabeled
      	// ones in pendingCount.
      	if (isMarkedEdge (e)) {
  	      if (labels.getBool(e)) {
  	        innerCount[v.index()]++;
  	        hasIncoming[e.target().index()] = true;
  	        hasIncoming [e.source().index()] = true;
  	      } else {
    			  edges++;
  	      }
      	}
        adj.advance();
      }
			degrees[v.index()] = v.degree();
			pendingCount[v.index()] = edges;
			in.advance();
		}
  }


  /**
   * Collects the nodes without pending edges that have the smallest degree.
   */
  protected void selectMinimal(ArrayList input, ArrayList output) {
  	output.clear();
    int minimum = Integer.MAX_VALUE;
    int index = 0;

    while (index < input.size ()) {
    	Node2 v = (Node2) input.get(index);
      index++;
      int degree = degrees [v.index()];
      int groupDegree = pendingCount [v.index()];
    	
      // Nodes with pending reverse edges are never candidates. Example: degrees 3, 1, 1 with no
      // pending edges give two candidates of degree 1. Empty input gives an empty output.
      if (groupDegree <= 0) {
	      if (degree < minimum) {
	        minimum = degree;
	        output.clear();
	        output.add(v);
	      } else if (degree == minimum) {
	        output.add(v);
	      }
			}
    }
  }

	/**
   * Numbers one of the candidate nodes and updates the counters of its
   * neighbours. Unvisited neighbours without labeled edges become the new
   * sources.
   */
	public void removeFaceEdge (ArrayList sinks, ArrayList candidates,
			ArrayList sources, NodeList2 nodeOrder) {
	  
    Node2 v;
    if (chooseByCriterion) {
      v = choose (candidates);
    } else {
      v = (Node2) candidates.get(0);
    }
	  
		// Tell the data structures which node has been chosen for being numbered.
		int i = sinks.indexOf(v);
		if (i >= 0) {
			sinks.remove(i);
		}
		// Place the chosen node into the nodeOrder and mark it as visited
		nodeOrder.add(v);
		visited[v.index()] = true;

		// Refilled with the unvisited neighbours without labeled edges, which selectMinimal
		// prefers in the next round; a neighbour joined by several edges is added more than once.
		sources.clear();
    EdgeCursor2 es = v.edges();

    while (es.hasCurrent ()) {
			Edge2 e = es.current ();
			Node2 w = e.opposite(v);
			int index = w.index ();

      if (! visited [index]) {
			  boolean hasReverse = isReverseEdge (w, e);
      	if (hasReverse) {
					pendingCount[index]--;

					boolean isSource = isSource (w);
					if (isSource) {
						ready.addFirst(w);
						changed = true;
	        }
      	}

      	if (! hasIncoming[index]) {
      		sources.add(w);
      	}
      }

			degrees [index]--;
			es.advance();
    }		
  }

	private EdgeCursor2 sortedEdges (EdgeCursor2 edges) {
		Edge2 [] input = new EdgeList (edges).toEdgeArray();
		EdgeRewriter.rewrite (input);
		return new EdgeList (input).cursor();
	}
	
  private Cursor2 sortedNodes(Cursor2 workList) {
		// The array is read back after rewrite, so only in-place changes take effect.
		Node2 [] input = new NodeList2 (workList).toNodeArray();
		EdgeRewriter.rewrite (input);
		return new
				NodeList2 (input).cursor();
	}

	private boolean isSource(Node2 w) {
    // reached requires the node to have been popped from ready at least once.
    return hasIncoming [w.index()] 
          && reached[w.index()] && pendingCount [w.index()] == 0;
  }

	private boolean isReverseEdge (Node2 w, Edge2 e) {
		if (labels.getBool(e)) {
			return false;
		}
		
		boolean isFront = isMarkedEdge(e);

		if (isFront && e.target() == w) {
			return true;
		} else {
			return false;
		}
	}

  private boolean isMarkedEdge(Edge2 e) {
    return edgeTypes.getInt (e) == 1;
  }

	public static boolean debug = false;

	/**
	 * The nodes of g in an order in which the edges that labeled accepts all point backward: those
	 * edges count as marked and none as labeled, so a node is taken only after the sources of its
	 * accepted incoming edges (a cycle of them throws), and computeOrder lists the last node taken
	 * first.
	 */
	public static NodeList2 sort(Graph2 g, final DataProvider2 labeled) {
		NodeOrder order = new NodeOrder();
		order.initialize(g);
		order.setLabels(new DelegatingDataMap() {
		});
		order.setEdgeTypes(new DelegatingDataMap() {
			public int getInt(Object edge) {
				return labeled.getBool(edge) ? 1 : 0;
			}
		});
		NodeList2 nodes = new NodeList2();
		order.computeOrder(nodes);
		return nodes;
	}

	public void computeOrder(NodeList2 ol) {
    ol.clear();
    orderNodes(ol);
  }
}
