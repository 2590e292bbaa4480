package app.layout.compaction;

import orthogonal.nodesplit.NodeFilter;

/** A compaction step run before the main step, on both constraint graphs. */
public interface DebugFlags {
	void run(NodeFilter network, ConstraintGraph graphA, ConstraintGraph graphB);
}
