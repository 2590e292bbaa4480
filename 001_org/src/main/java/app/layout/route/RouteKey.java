package app.layout.route;

import app.geometry.Point2;
import app.table.Node2;
import app.table.LinkedObjectList;

/**
 * A track: a free box beside node sides where edge segments run. A vertical track holds vertical
 * segments; its positions (min..max) are x coordinates and its extent (lower..upper) runs along y.
 * A horizontal track is the same turned: positions are y, the extent runs along x.
 */
class RouteKey {
	/** Corners of the box: start has the least x and y, end the greatest. */
	public final Point2 start;
	public final Point2 end;
	protected final boolean vertical;
	/** Parallel tracks that overlap this one below its least position and above its greatest. */
	public LinkedObjectList lowerNeighbors = new LinkedObjectList();
	public LinkedObjectList upperNeighbors = new LinkedObjectList();
	/** Ports for routing from the lower bound (forward) and from the upper bound. */
	private final LinkedObjectList[] ports = new LinkedObjectList[2];

	RouteKey(double min, double max, double lower, double upper, boolean vertical) {
		this.vertical = vertical;
		start = vertical ? new Point2(min, lower) : new Point2(lower, min);
		end = vertical ? new Point2(max, upper) : new Point2(upper, max);
	}

	public boolean isVertical() {
		return vertical;
	}

	public double getMin() {
		return vertical ? start.x : start.y;
	}

	public double getMax() {
		return vertical ? end.x : end.y;
	}

	public double getLower() {
		return vertical ? start.y : start.x;
	}

	public double getUpper() {
		return vertical ? end.y : end.x;
	}

	/** The x coordinate of the middle of the box. */
	public double getX() {
		return (start.x + end.x) / 2;
	}

	/** The y coordinate of the middle of the box. */
	public double getY() {
		return (start.y + end.y) / 2;
	}

	public double getExtent() {
		return getUpper() - getLower();
	}

	/** Turns the track to a direction for a new routing pass: its ports of that direction are dropped. */
	public void setForward(boolean forward) {
		ports[forward ? 0 : 1] = null;
	}

	/** The ports of the direction, in the order they were added; null while there are none. */
	public LinkedObjectList getPorts(boolean forward) {
		return ports[forward ? 0 : 1];
	}

	public Port addPort(double position, double width, boolean forward) {
		int i = forward ? 0 : 1;
		if (ports[i] == null) {
			ports[i] = new LinkedObjectList();
		}
		Port port = new Port(position, width);
		ports[i].add(port);
		return port;
	}

	public String toString() {
		return (vertical ? "V[" : "H[") + start + " - " + end + "]";
	}

	/** A place on the track where an edge end may run: its position and how far it may reach. */
	static class Port {
		final double position;
		final double width;
		/** True for a port made for a group of segments already at its position. */
		boolean grouped;
		/** The node that stands for this port while one side of a node is routed. */
		Node2 node;

		Port(double position, double width) {
			this.position = position;
			this.width = width;
		}
	}
}
