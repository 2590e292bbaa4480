/*
 * Places a label along a routed connector, with each set bit of the flags naming one candidate: a
 * path segment (first, longest or last), a fraction along it and a side code. createLabelLayouts
 * runs computeRoute once per set bit. layoutLabel keeps the candidate nearest the centre of a
 * given box, or uses getDefaultPosition when no bit matched. computeRoute turns the chosen
 * segment's direction into an offset through the Strategy picked in the constructor, and that
 * Strategy then gives the final point.
 */
package app.layout;

import app.geometry.Anchor;
import app.geometry.Box;
import app.geometry.EdgeBoxSet;
import app.geometry.Offset;
import app.geometry.Point2;
import app.geometry.Size;
import app.table.LinkedObjectList;

public class ConnectorRouter implements LabelFactory {

	/**
	 * Default FLAG_ALL is 63, the six low bits, so middle, stretch and snap candidates are off
	 * unless asked for.
	 */
	private int flags = FLAG_ALL;
	/**
	 * Multiplier applied to the offset vector after normalizing; setFactor only affects later
	 * computations.
	 */
	private double factor = 2;
	private Strategy strategy;
	public static int state;

	public static final int FLAG_LEFT = 1;
	public static final int FLAG_RIGHT = 1 << 1;
	public static final int FLAG_TOP = 1 << 2;
	public static final int FLAG_BOTTOM = 1 << 3;
	public static final int FLAG_CENTER_X = 1 << 4;
	public static final int FLAG_CENTER_Y = 1 << 5;
	public static final int FLAG_MIDDLE = 1 << 6;
	public static final int FLAG_STRETCH = 1 << 7;
	public static final int FLAG_SNAP = 1 << 8;

	/**
	 * FLAG_SIDES is 2|16 = 18 and FLAG_ANY_SIDE is 64|128|256 = 448; FLAG_EDGE has the same value
	 * as FLAG_STRETCH.
	 */
	public static final int FLAG_SIDES = FLAG_RIGHT | FLAG_CENTER_X;
	public static final int FLAG_EDGE = FLAG_STRETCH;
	public static final int FLAG_ALL = FLAG_LEFT | FLAG_RIGHT | FLAG_TOP
			| FLAG_BOTTOM | FLAG_CENTER_X | FLAG_CENTER_Y;
	public static final int FLAG_ANY_SIDE = FLAG_MIDDLE | FLAG_STRETCH
			| FLAG_SNAP;

	 private static final double ZERO = 0;
	 private static final double ONE = 1;
	 private static final double HALF = 0.5;
	/**
	 * createLabelLayouts walks this array, so candidates come out in ascending bit order.
	 */
	static final Integer[] FLAG_VALUES = { new Integer(FLAG_LEFT),
			new Integer(FLAG_RIGHT), new Integer(FLAG_TOP),
			new Integer(FLAG_BOTTOM), new Integer(FLAG_CENTER_X),
			new Integer(FLAG_CENTER_Y), new Integer(FLAG_MIDDLE),
			new Integer(FLAG_STRETCH), new Integer(FLAG_SNAP) };

	private static final Object STRETCH_MARKER = new Integer(FLAG_STRETCH);
	private static final Object EDGE_MARKER = new Integer(FLAG_MIDDLE);
	private static final Object CENTER_MARKER = new Integer(FLAG_CENTER_X);
	/**
	 * Holds 8, the value of FLAG_BOTTOM, so computeRoute routes it as the bottom candidate.
	 */
	private static final Object SNAP_MARKER = new Integer(8);
	
	public ConnectorRouter() {
		this(FLAG_ALL);

	}

	public ConnectorRouter(int flags) {
		this.flags = flags;
		// Only the exact masks 128 and 448 get Strategy 0; any other mask, including stretch plus
		// another bit, gets Strategy 1.
		switch (flags) {
		case FLAG_EDGE:
		case FLAG_ANY_SIDE:
			strategy = new Strategy((byte) 0);
			break;
		default:
			strategy = new Strategy((byte) 1);
			break;
		}
	}

	public void setFactor(double f) {
		factor = f;
	}

	public Object getDefaultPosition() {
		// Priority is stretch, middle, center-x, bottom, else stretch; the default mask 63 yields
		// CENTER_MARKER (16).
		if ((flags & FLAG_STRETCH) != 0)
			return STRETCH_MARKER;
		else if ((flags & FLAG_MIDDLE) != 0)
			return EDGE_MARKER;
		else if ((flags & FLAG_CENTER_X) != 0) 
			return CENTER_MARKER;
		else if ((flags & FLAG_BOTTOM) != 0)
			return  SNAP_MARKER;
		else 
			return STRETCH_MARKER;
	}

	public Object layoutLabel(Box anchor, EdgeLayout edge, NodeBounds source,
			NodeBounds target) {
		EdgeFinder label = new EdgeFinder();
		label.setBox(anchor);
		LinkedObjectList routes = createLabelLayouts(label, edge, source, target);
		// Empty only when no bit of the mask is among FLAG_VALUES, e.g. a mask of 512.
		if(routes.isEmpty())
			return getDefaultPosition();
		else 
		 return NearestLabelFinder.findNearest(routes, new Point2(anchor.getX() + anchor.getWidth() / 2, anchor.getY() + anchor.getHeight() / 2)).getModelParameter();
	}

	public boolean hasFlag(Object flag) {
		// Non-Integer flags throw ClassCastException and null throws NullPointerException.
		@SuppressWarnings("boxing")
		int f = ((Integer) flag).intValue();
		return ((flags & f) != 0);
	}

	public Point2 computeLabelPosition(Size ownerSize, EdgeLayout edge, NodeBounds source,
			NodeBounds target, Object flag) {
		int value;
		if(flag != null)
			value = ((Number) flag).intValue();
		else 
			 value = ((Number)getDefaultPosition()).intValue();
		
return		computeRoute(ownerSize, edge, source, target, value);
	}

	/**
	 * Computes one route candidate for every flag that is set on this router.
	 */

	public LinkedObjectList createLabelLayouts(LabelItem label, EdgeLayout routes,
			NodeBounds source, NodeBounds target) {
		LinkedObjectList allRoutes = new LinkedObjectList();
		Size ownerSize = new Size(label.getBounds().getWidth(), label.getBounds().getHeight());
		for (int i = 0; i < FLAG_VALUES.length; ++i) {
			int flag = FLAG_VALUES[i].intValue();

			if ((flags & flag) != 0) {

				boolean sym = false;
				if (flag == ConnectorRouter.FLAG_EDGE
						|| flag == ConnectorRouter.FLAG_MIDDLE || flag == ConnectorRouter.FLAG_SNAP)
					sym = true;
				Point2 r = computeRoute(ownerSize, routes, source, target, flag);
				allRoutes.add(new RoutedEdge(r, ownerSize, FLAG_VALUES[i], label,
						sym));
			}
		}
		return allRoutes;
	}

	protected Point2 computeRoute(Size ownerSize, EdgeLayout edge,
			NodeBounds source, NodeBounds target, int flag) {

		EdgeBoxSet ap = Geometry.createPathWithMargin(edge, source, target,
				10);

		byte id = Side.RIGHT;;
		int pos = -1;
		double bestLength = 0;
		int bestPos = 0;
		// Afterwards pos is the last segment index (-1 for an empty path) and bestPos the first
		// longest one, staying 0 if every length is 0; lengths 30, 80, 50 give pos 2 and bestPos
		// 1.
		while (ap.segment(pos + 1) != null) {
			pos++;
			double len = ap.segment(pos).getLength();
			if (len > bestLength) {
				bestPos = pos;
				bestLength = len;
			}
		}
		// find the edge part we are interested in - either the first, the
		// longest or the last part.
		int edgePart = 0;
		double pointOfEdgePart = 0;
		// Left, bottom and middle take segment 0 at fraction 0; right, center-x and stretch take
		// the longest at 0.5; top, center-y and snap take the last at 1. Side is CENTER, LEFT or
		// NONE for each run of three bits; an unknown flag keeps RIGHT on segment 0.
		switch (flag) {
		case FLAG_LEFT:
			id = Side.CENTER;
			break;
		case FLAG_RIGHT:
			id = Side.CENTER;
			edgePart = bestPos;
			pointOfEdgePart = HALF;
			break;
		case FLAG_TOP:
			id = Side.CENTER;
			edgePart = pos;
			pointOfEdgePart = ONE;
			break;
		case FLAG_BOTTOM:
			id = Side.LEFT;
			break;
		case FLAG_CENTER_X:
			id = Side.LEFT;
			edgePart = bestPos;
			pointOfEdgePart = HALF;
			break;
		case FLAG_CENTER_Y:
			id = Side.LEFT;
			edgePart = pos;
			pointOfEdgePart = ONE;
			break;
		case FLAG_MIDDLE:
			id = Side.NONE;
			break;
		case FLAG_STRETCH:
			id = Side.NONE;
			edgePart = bestPos;
			pointOfEdgePart = HALF;
			break;
		case FLAG_SNAP:
			id = Side.NONE;
			edgePart = pos;
			pointOfEdgePart = ONE;
			break;
		default: 
			break;
		}

		Anchor ap0 = ap.segment(edgePart);
		// With no segment at that index, as for an empty path, the label sits one label height
		// above the source's corner.
		if (ap0 == null) return new Point2(source.getX(), source.getY()-ownerSize.getHeight());
		Point2 start = ap0.getStart();
		Point2 end = ap0.getEnd();
		double elx = end.getX() - start.getX();
		double ely = end.getY() - start.getY();

		// A zero-length segment has no direction, so fall back to the vector from the target's
		// centre plus its end point to the source's.
		if (elx == ZERO
				&& ely == ZERO) {
		
			elx = (source.getX() + source.getWidth() * HALF
					+ edge.getSourcePoint().x - (target.getX() + target.getWidth() * HALF 
					+ edge.getTargetPoint().x));
			ely = (source.getY() + source.getHeight() * HALF
					+ edge.getSourcePoint().y - (target.getY() + target.getHeight() * HALF 
							+ edge.getTargetPoint().y));
			// If those coincide too, a tiny x component keeps the vector non-zero for normalize.
			if (elx == ZERO
					&& ely == ZERO) {
				elx = 0.000001;
			}
		}
		Offset ev = strategy.computeOffset(elx, ely, ownerSize.getWidth(), ownerSize.getHeight(), id);
		// normalize the edge vector, then scale it by the factor
		ev.normalize();
		ev.scale(this.factor);
		Strategy.Sample first = new Strategy.Sample(edgePart, pointOfEdgePart, ev, id,
				pointOfEdgePart);
		Point2 result = strategy.computeLabelPosition(ownerSize, edge, source, target,
				first);
		return result;
		
	}
}
