package graph.force;

import layout.tree.Metrics;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.ListCell;
import app.table.Storage2;

import java.util.Comparator;

/** Compute a radial tree layout on a directed graph.
 * This implementation allows the user to specify custom edge lengths.
 * @see layout.tree.Metrics
 */

class RadialTreeLayouter extends Metrics {
	/** Storage for nodes angles which must be specified by the user. */
	Storage2 nodeAngles;

	/** EdgeMap for edge-lengths which must be specified by the user. */
	EdgeMap2 edgeLengths;

	/** Edge weights used to order the incident edges.
	*/
	EdgeMap2 edgeWeights;
	public EdgeMap2 getEdgeWeights () { return edgeWeights; }
	public void setEdgeWeights (EdgeMap2 aWeights) {
		edgeWeights = aWeights;
	}

	boolean customLengthsSet = false;
	double wedgeAngle = 90.0; // 1 quadrant

	/** If set to <code>true</code> the incident edges are left in their
	* current order.
	*/
	private boolean sortByWeight = false;
	public boolean getSortByWeight () { return sortByWeight; }
	public void setSortByWeight (boolean weightSorting) {
		sortByWeight = weightSorting;
	}
	/**
	 * When sortByWeight is set, the method returns before any ordering, even the inherited one.
	 * Otherwise, if isEdgeOrderingEnabled() is true, edges are sorted by edgeWeights, which must
	 * then be set. Only when neither applies does the inherited ordering run.
	 */
	protected void orderEdges (final Node2 v) {
		boolean weightSorting = sortByWeight;
		if (CircularLayouter.controlFlag == 0) {
			if (weightSorting) {
				return;
			}
			weightSorting = isEdgeOrderingEnabled();
		}
		if (weightSorting) {
			// order the incident edges by ascending weight
			v.sortOutEdges(new Comparator() {
				public int compare (Object e1, Object e2) {
					// A NaN weight compares as equal to any other weight, because neither test
					// holds.
					double w1 = edgeWeights.getDouble(e1);
					double w2 = edgeWeights.getDouble(e2);
					if (CircularLayouter.controlFlag != 0)
						return w1 > w2 ? 1 : (w1 == w2 ? 0 : -1);

					if (w1 > w2) {
						return 1;
					} else if (w1 < w2) {
						return -1;
					} else {
						return 0;
					}
				}
			});
			if (CircularLayouter.controlFlag == 0)
				return;
		}
		super.orderEdges(v);
	}

	void setWedgeAngle (double newWedge) {
		wedgeAngle = newWedge;
	}

	double getWedgeAngle () {
		return wedgeAngle;
	}

	/**
	 * Both maps must be set here before placeChildren reads lengths. hasCustomEdgeLength reports
	 * true only from this call on.
	 */
	void setCustomEdgeLengths (EdgeMap2 theEdgeLengths, Storage2 ds) {
		nodeAngles = ds;
		edgeLengths = theEdgeLengths;
		customLengthsSet = true;
	}

	/**
	 * For nodes with custom lengths, this loop repeats until the children fit inside the wedge and
	 * no child misses its wanted length by more than wedgeAngle. Leaving the loop is possible only
	 * through that return.
	 */
	protected void placeChildren (Node2 v) {
		if (CircularLayouter.controlFlag != 0 || hasCustomEdgeLength(v)) {
			double space = spacing();
			double base = angleOf(v);

			EdgeList children = new EdgeList(v.outEdges());

			// Place children, trying to make the user-defined edge lengths
			// fit. Child lengths are stretched until they do.
			while (true) {
				// The wedge boundary is halfway from base to 360. With base 90, the angle is 225
				// and left starts at 135.
				double angle = (360.0 - base) / 2.0 + base;

				clearAngles(v);

				double left = (360.0 - base) / 2.0;

				// reference to last shifted node and its node information
				// upon this information the actual child node is shifted
				// if needed.
				ListCell lastNode = null;
				NodeInfo lastNodeInfo = null;
				ListCell childNode = children.firstCell();
				while (childNode != null) {
					Edge2 childEdge = (Edge2) childNode.getValue();
					Node2 child = childEdge.target();
					// get laid out child node info data and edge length.
					NodeInfo currInfo = info(child);
					double edgeLen = edgeLengths.getDouble(childEdge);
					// new, absolute location of child in polar coordinates
					double newLeft = left + currInfo.left;

					// calculate shift amount to retain user-specified
					// edge length lengths
					double shift = edgeLen - newLeft;

					// A positive shift moves the child out to reach its edge length. It is capped
					// so that the child's right extent stays inside the wedge.
					if (shift >= 0) {
						double newRight = edgeLen + currInfo.right;
						if (newRight >= angle) {
							// shifting that far is not possible
							if (left + currInfo.span() <= angle) {
								shift = angle - left - currInfo.span();
							} else {
								shift = 2.0 * (angle - (edgeLen + currInfo.right));
							}
						}
					}
					currInfo.shift = 0;

					if (shift >= 0) {
						// shift node
						currInfo.shift = shift;
						lastNode = childNode;
						lastNodeInfo = currInfo;
					} else {
						// A child that is already too far out is pulled back by at most half its
						// span, or half the excess when that is smaller.
						double maxUndershift;
						if (-shift > currInfo.right + currInfo.left) {
							maxUndershift = (currInfo.right + currInfo.left) / 2.0;
						} else {
							maxUndershift = shift / -2.0;
						}
						left -= maxUndershift;
						if (left <= angle && left + currInfo.span() > angle) {
							// we undershifted too much, keep the child
							// inside the wedge
							double oldLeft = left + maxUndershift;
							maxUndershift = oldLeft + currInfo.span() - angle;
							left = oldLeft - maxUndershift;
						}

						// take the undershift back from the shifts of the
						// previously shifted nodes
						while (lastNode != null && maxUndershift > lastNodeInfo.shift) {
							maxUndershift -= lastNodeInfo.shift;
							lastNodeInfo.shift = 0;
							lastNode = lastNode.getRight();
							if (lastNode == null) {
								lastNodeInfo = null;
							} else {
								lastNodeInfo = info(((Edge2)lastNode.getValue()).target());
							}
						}

						if (lastNode != null) {
							// re-locate previous shifted node
							lastNodeInfo.shift -= maxUndershift;
						} else {
							left += maxUndershift;
						}
					}

					left += currInfo.span();

					childNode = childNode.getLeft();
				}

				// The second pass measures each child's deviation in incidentEdges order, using
				// the shifts set above.
				if (left <= angle) {
					// all children fit, check how far the edge lengths
					// deviate from the wanted ones
					double shiftTotal = 0;
					left = (360.0 - base) / 2.0;
					Edge2 childEdge;
					Node2 child;
					double edgeLen;
					double newLeft;
					NodeInfo currInfo;

					EdgeCursor2 ic = v.outEdges();

					while (ic.hasCurrent()) {
						childEdge = ic.current();
						child = childEdge.target();
						edgeLen = edgeLengths.getDouble(childEdge);
						currInfo = info(child);
						newLeft = left + currInfo.shift + currInfo.left;
						if (shiftTotal < Math.abs(newLeft-edgeLen)) {
							shiftTotal = Math.abs(newLeft-edgeLen);
						}
						left += currInfo.span();
						ic.advance();
					}

					// everything fits, no need to resize any more.
					if (shiftTotal <= wedgeAngle) return;
				}

				// stretch the children and try again
				Cursor2 uc = v.successors();

				boolean errorPos = false;
				// Every child's length is multiplied by 1 + spacing() before the next try. A
				// length that overflows to infinity is reset to defaultLength().
				while (true) {
					if (!uc.hasCurrent()) break;
					Node2 w = uc.current();
					double diameter = info(w).length * (1.0 + space);
					if (Double.isInfinite(diameter)) {
						errorPos = true;
						diameter = defaultLength();
					}
					info(w).length = diameter;
					uc.advance();
					if (CircularLayouter.controlFlag != 0)
						break;
				}

				// lengths overflowed, increase wedge and try again
				if (errorPos) {
					// wedgeAngle is a field, so this widening also carries over to later nodes and
					// runs.
					wedgeAngle += 10.0;
				}
			} // while
		} else {
			super.placeChildren(v);
		}

	}

	protected double angleOf (Node2 v) {
		if (CircularLayouter.controlFlag != 0) {
			return hasCustomEdgeLength(v) ? 1 : 0;
		}
		// With custom lengths, the root uses baseAngle() and every other node uses baseDegrees().
		if (hasCustomEdgeLength(v)) {
			if (v.inDegree() == 0) {
				return baseAngle();
			} else {
				return baseDegrees();
			}
		} else {
			return super.angleOf(v);
		}
	}

	/** Returns <code>true</code> if the given node has a known, custom
	* length.
	*/
	boolean hasCustomEdgeLength (Node2 v) {
		if (CircularLayouter.controlFlag != 0) {
			return customLengthsSet;
		}
		if (customLengthsSet) {
			if (v.degree() != 0) {
				Object l = edgeLengths.get(v.edges().current());
				return l != null;
			}
		}
		return false;
	}
}
