package app.layout.compaction;

import orthogonal.nodesplit.NodeFilter;

/** The main compaction step: places the segments of both constraint graphs. */
public interface Scheduler {
	void runCompaction(NodeFilter network, ConstraintGraph graphA, ConstraintGraph graphB);
}
