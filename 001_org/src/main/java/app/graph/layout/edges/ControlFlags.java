package app.graph.layout.edges;

/**
 * Switches of the layered layout's steps. They stay 0: the steps are only right with them unset.
 */
public class ControlFlags {
	public static int state;

	/** Orders the nodes of one layer (what a node's data hands out to the ordering step). */
	public interface Orderer {
		/** The level of the node's group; nodes of a lower level go before those of a higher one. */
		int level();
	}
}
