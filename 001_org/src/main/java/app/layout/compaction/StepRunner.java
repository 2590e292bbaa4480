package app.layout.compaction;

import orthogonal.nodesplit.NodeFilter;

/**
 * Runs one compaction phase again on both constraint graphs, the phase its mode names
 * (LayoutCompactor's PHASE_ constants): PHASE_START places the segments at their longest-path
 * distance, PHASE_SIMPLEX compacts them with the simplex step; the later phases leave them.
 */
public class StepRunner {
	private int mode;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void run(NodeFilter network, ConstraintGraph graphA, ConstraintGraph graphB) {
		if (mode == LayoutCompactor.PHASE_START) {
			new Canvas().run(graphA);
			new Canvas().run(graphB);
		} else if (mode == LayoutCompactor.PHASE_SIMPLEX) {
			new SimplexCompaction().runCompaction(network, graphA, graphB);
		}
	}
}
