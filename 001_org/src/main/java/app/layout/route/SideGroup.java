package app.layout.route;

import app.table.LinkedObjectList;

/**
 * What lies at the four sides of a thing: the tracks at each side of a node, or the nodes that
 * bound a track (above and below a vertical track, left and right of a horizontal one).
 */
class SideGroup {
	public final LinkedObjectList top = new LinkedObjectList();
	public final LinkedObjectList bottom = new LinkedObjectList();
	public final LinkedObjectList left = new LinkedObjectList();
	public final LinkedObjectList right = new LinkedObjectList();
}
