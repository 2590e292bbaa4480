package app.graph.routing;

import app.graph.layout.planar.model.ConstraintSet;
import app.planar.Hook;
import app.graph.util.Sink;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;

/**
 * An engine in charge of driving the subgraph algorithms and
 * processing the edges.
 */

public class SubgraphSolver implements Hook {
	
	/**
	 * Constructor. Construct a new, active subgraph solver.
	 * 
	 * @param workspace a workspace to operate on.
	 */

	public SubgraphSolver(Workspace workspace) {
		attach(workspace);
	}

	/**
	 * Reset the subgraph solver. This method is a no-op for the
	 * subgraph solver.
	 */

	public void reset() {}

	/**
	 * Attach this object to a workspace.
	 */

	public void attach(Workspace workspace) {
		owner = workspace;
		graph = owner.graph();
		context = owner.context();
	}

	/**
	 * Set the output sink.
	 */

	public void setSink(Sink g) {
		sink = g;
	}
	
	/**
	 * Return a reference to the owning workspace.
	 */

	public Workspace getOwner() {
		return owner;
	}

	/**
	 * Set the algorithm code.
	 */

	public void setAlgorithm(int a) {
		algorithm = a;
	}
	
	/**
	 * Return the algorithm code.
	 */

	public int getAlgorithm() {
		return algorithm;
	}

	/**
	 * Set the enabled flag.
	 */

	public void setEnabled(boolean b) {
		enabled = b;
	}
	
	/**
	 * Return the enabled flag.
	 */

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set the done flag.
	 */

	public void setDone(boolean b) {
		done = b;
	}

	/**
	 * Return the done flag.
	 */

	public boolean isDone() {
		return done;
	}

	/**
	 * Execute the subgraph solver. First the chosen subgraph algorithm
	 * is run (and the subgraph rebuilt for the active algorithm). Then
	 * the workspace is configured and rewired, and the edges returned
	 * by the algorithm are routed.
	 */

	public void run() {

		// The flag is read before anything runs, so the final toggle is relative to this starting
		// value, not to any change made during the run.
		boolean flag = Workspace.flag;

		// run the subgraph algorithm
		
		owner.setSink(sink);
		// Snapshot of the graph's edges taken before the algorithm changes the graph; the pruner
		// later receives this pre-run list.
		EdgeList edgesBeforeRun = new EdgeList();
		edgesBeforeRun.appendAll(graph.edgeList());
		Algorithm algorithm = chooseAlgorithm();
		algorithm.attach(owner);
		pending = algorithm.execute();
		// rebuildSubgraph reads the pending field, not its argument, so pending must be assigned
		// on the line above first. A rebuild leaves the solver set to IDLE for later runs.
		if ( this.algorithm == ACTIVE ) this.rebuildSubgraph(pending);

		// configure and rewire the workspace

		Config.configure(owner);
		EdgeRewirer.rewire(owner);
		owner.reset();

		// start the edge processor

		EdgeRouter router = new EdgeRouter(owner);
		router.setEnabled(enabled);
		router.routeEdges(pending);
		router.processPending();
		// Pruning happens only when the done flag is set.
		if ( done ) new SubgraphPruner(owner).prune(edgesBeforeRun);
		
		// finish the workspace

		owner.finish();
		// Only under strict mode does the shared flag flip.
		if ( Graph2.strict ) Workspace.flag = !flag;
		
	}

	/**
	 * Choose the edge processing algorithm.
	 * 
	 * @return one of the edge processing algorithms.
	 */

	private Algorithm chooseAlgorithm() {
		// setAlgorithm accepts any int, so an unknown code fails only here, when run is called.
		switch ( algorithm ) {
		case IDLE:
			return new FirstAlgorithm();
		case ACTIVE:
			return new SecondAlgorithm();
		default:
			throw new RuntimeException("Bad subgraph algorithm!");
		}
	}

	/**
	 * Rebuild the subgraph by adding in the pending edges and running
	 * the first algorithm again.
	 * 
	 * @param returnedEdges the edges returned by the subgraph algorithm.
	 */

	private void rebuildSubgraph(EdgeList returnedEdges) {
		owner.reset();
		// On this early return pending keeps the second algorithm's edges and the code stays
		// ACTIVE; owner.finish runs here and again at the end of run.
		if ( Canvas.fits(graph, context) ) {
			owner.finish();
			return;
		}
		Edge2[] edges = graph.edges();
		for ( int k = 0; k < edges.length; k++ ) {
			Edge2 e = edges[k];
			if ( owner.keepEdge(e) ) graph.addEdge(e);
		}
		EdgeCursor2 ecrs = this.pending.cursor();
		while ( ecrs.hasCurrent() ) {
			graph.appendEdge(ecrs.edge());
			ecrs.advance();
		}
		this.pending = null;
		// Switching to IDLE before choosing makes the next algorithm the first one.
		this.setAlgorithm(IDLE);
		Algorithm algorithm = chooseAlgorithm();
		algorithm.attach(owner);
		this.pending = algorithm.execute();
	}

	/**
	 * Code of the first subgraph algorithm.
	 */
	
	public static final int IDLE = 0;

	/**
	 * Code of the second subgraph algorithm.
	 */
	
	public static final int ACTIVE = 1;
	
	/**
	 * The underlying graph.
	 */
	
	private Graph2 graph;

	/**
	 * The output sink.
	 */
	
	private Sink sink;
	
	/**
	 * Owning workspace.
	 */
	
	private Workspace owner;

	/**
	 * The edges returned by the subgraph algorithm. An edge set.
	 */
	
	private EdgeList pending;

	/**
	 * The constraints for this graph.
	 */
	
	private ConstraintSet context;
	
	/**
	 * The current algorithm.
	 */
	
	private int algorithm = IDLE;

	/**
	 * Enabled flag.
	 */
	
	private boolean enabled = true;
	
	/**
	 * The done flag. Controls whether or not the pruner runs after
	 * routing.
	 */

	private boolean done = false;

	public static boolean verbose = false;

}
