/*
 * Holds one candidate precedence constraint from one segment to another in a given constraint
 * graph. apply adds it to that graph, and toString prints it as "from -> to".
 */
package app.layout.compaction;

public class Separation {
	private EdgeRouter from;
	private EdgeRouter to;
	private ConstraintGraph graph;

	public Separation(EdgeRouter a, EdgeRouter b, ConstraintGraph g) {
		from = a;
		to = b;
		graph = g;
	}

	public void apply() {
		graph.addConstraint(from, to);
	}

	public boolean isFeasible() {
		return from.isFixed();
	}

	public EdgeRouter getFrom() {
		return from;
	}

	public EdgeRouter getTo() {
		return to;
	}

	public String toString() {
		String s = new String();
		s += from;
		s += (" -> ");
		s += to;
		return s;
	}

	public static boolean debugEnabled = false;
}
