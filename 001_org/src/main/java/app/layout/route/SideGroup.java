package app.layout.route;

import app.table.NodeList3;

/**
 * What lies at the four sides of a thing: the tracks at each side of a node, or the nodes that
 * bound a track (above and below a vertical track, left and right of a horizontal one).
 */
class SideGroup {
	public final NodeList3 top = new NodeList3();
	public final NodeList3 bottom = new NodeList3();
	public final NodeList3 left = new NodeList3();
	public final NodeList3 right = new NodeList3();
}
