/*
 * Drives one compaction run over a network: it builds the two constraint graphs, then runs an
 * optional simplex step, the required main step and, unless the mode is PHASE_FINAL, a StepRunner
 * post step, timing each stage. Afterwards each network node's position is read from its segments,
 * with graph 0 giving x and graph 1 giving y. The positions are written to the caller's store, and
 * both graphs are disposed.
 */
package app.layout.compaction;

import app.geometry.Point2;
import orthogonal.nodesplit.NodeFilter;
import app.table.Node2;
import app.table.Cursor2;
import app.table.Storage2;
import app.util.Stopwatch;

public class LayoutCompactor {
	private NodeFilter network;
	private DebugFlags simplexStep;
	private Scheduler mainStep;
	/**
	 * Defaults to PHASE_FINAL, which skips the post step in applyPositions.
	 */
	private int mode = PHASE_FINAL;
	private boolean tidy = false;
	private int setupMillis = 0;
	private int simplexMillis = 0;
	private int mainMillis = 0;
	private int finalMillis = 0;
	public static final int PHASE_START = 0;
	public static final int PHASE_SIMPLEX = 1;
	public static final int PHASE_MAIN = 2;
	public static final int PHASE_FINAL = 3;

	public void setNetwork(NodeFilter network) {
		this.network = network;
	}

	public void setMainStep(Scheduler step) {
		mainStep = step;
	}

	public void setSimplexStep(DebugFlags step) {
		simplexStep = step;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setTidy(boolean flag) {
		tidy = flag;
	}

	public boolean isTidy() {
		return tidy;
	}

	/**
	 * network and mainStep have to be set before this call, since both are used without a null
	 * check.
	 */
	public void applyPositions(Storage2 store) {
		boolean trace = EdgeRouter.traceFlag;
		Stopwatch debugTimer = new Stopwatch();
		ConstraintGraph graphA = new ConstraintGraph(0, network);
		ConstraintGraph graphB = new ConstraintGraph(1, network);
		// Each timer value is the time since the previous reset, so it covers one stage;
		// setupMillis covers building the two constraint graphs.
		setupMillis = (int) debugTimer.elapsed();
		debugTimer.reset();
		if (!trace) {
			if (simplexStep != null) {
				simplexStep.run(network, graphA, graphB);
				simplexMillis = (int) debugTimer.elapsed();
				debugTimer.reset();
			}
			mainStep.runCompaction(network, graphA, graphB);
			mainMillis = (int) debugTimer.elapsed();
			debugTimer.reset();
		}
		if (!trace) {
			// finalMillis keeps its earlier value when this step is skipped.
			if (mode != PHASE_FINAL) {
				StepRunner post = new StepRunner();
				post.setMode(mode);
				post.run(network, graphA, graphB);
				finalMillis = (int) debugTimer.elapsed();
			}
		}

		Cursor2 nodeGen = network.getGraph().nodes();
		while (nodeGen.hasCurrent()) {
			Node2 node = nodeGen.current();
			int y = graphB.findSegment(node).getCoordinate();
			int x = graphA.findSegment(node).getCoordinate();
			Point2 point = new Point2(x, y);
			store.set(node, point);
			nodeGen.advance();
			if (trace) {
				return;
			}
		}
		graphB.dispose();
		graphA.dispose();
	}

	public static boolean debugTrace = false;

	public static void logStage(ConstraintGraph graph, String label) {
	}

	public int getSetupMillis() {
		return setupMillis;
	}

	public int getSimplexMillis() {
		return simplexMillis;
	}

	public int getMainMillis() {
		return mainMillis;
	}

	public int getFinalMillis() {
		return finalMillis;
	}
}
