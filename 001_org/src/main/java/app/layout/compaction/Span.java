/*
 * Records a from segment, a to segment and a length. SimplexCompaction gives the constraint edge
 * between the two segments' nodes a high weight.
 */
package app.layout.compaction;

public class Span {
	protected EdgeRouter from;
	protected EdgeRouter to;
	protected double length;
	public static boolean debugFlag;

	public Span(EdgeRouter a, EdgeRouter b, double l) {
		from = a;
		to = b;
		length = l;
	}

	public EdgeRouter getFrom() {
		return from;
	}

	public EdgeRouter getTo() {
		return to;
	}

	public double getLength() {
		return length;
	}
}
