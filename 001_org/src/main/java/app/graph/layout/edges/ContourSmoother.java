/*
 * Places the dummy and helper nodes of a layered drawing vertically and horizontally, then
 * reorders each layer by x. runLayout first measures each layer's vertical band from its kind-0
 * nodes, fills in bands for layers that have no such nodes from their neighbours, and picks one
 * target y per layer. Each node of kind 1, 6, 7, 8, 9 or 10 is then centred at that y, with its x
 * read off the polyline of the edge it belongs to, mostly through interpolate. Last, a LayerSorter
 * is run with a comparator on the new center x values.
 */
package app.graph.layout.edges;

import app.geometry.Point2;
import app.layout.GraphView;
import app.layout.Anchor;
import app.table.Edge2;
import app.table.Node2;
import app.table.ListCell;
import app.table.LinkedObjectList;

import java.util.Arrays;
import java.util.Comparator;

public class ContourSmoother implements LayoutStrategy {

	public static boolean active;

	public void runLayout(GraphView graph, LayerList sources, EdgeStyles index,
			Context2 panel) {
		// we run through all the sources
		int n = sources.size();
		double low[] = new double[n];
		double hi[] = new double[n];

		// firt we determine the borders of each layer
		Arrays.fill(low, Double.MAX_VALUE);
		Arrays.fill(hi, -Double.MAX_VALUE);
		// Only nodes of kind 0 count towards a band, which runs from the smallest top y to the
		// largest top y plus height; nodes at y 10 (height 20) and y 15 (height 30) give low 10
		// and hi 45.
		for (int i = 0; i < n; i++) {
			Layer source = sources.get(i);
			for (ListCell bckn = source.getNodes().firstCell(); bckn != null; bckn = bckn.getLeft()) {
				Node2 n2 = (Node2) bckn.getValue();
				LayeringContext info = index.getNodeInfo(n2);
				if (info.getKind() == 0) {
					double t = graph.getNodeHeight(n2);
					double q = graph.getNodeY(n2);
					if (hi[i] < t + q) {
						hi[i] = t + q;
					}
					if (low[i] > q) {
						low[i] = q;
					}
				}
			}
		}

		// then we fill in the borders of the layers that had none
		for (int i = 0; i < n; i++) {
			// A layer with no kind-0 node still has low at Double.MAX_VALUE. It starts one unit
			// past the previous band's hi, or one unit past the previous low when that band was
			// empty too. Lows are filled front to back, so low[i - 1] is already final.
			if (low[i] == Double.MAX_VALUE) {
				if (i < 1) {
					low[i] = hi[i] - 1;
				} else if (hi[i - 1] != -Double.MAX_VALUE) {
					low[i] = hi[i - 1] + 1;
				} else {
					low[i] = low[i - 1] + 1;
				}
			}
		}
		// Highs are filled back to front, so low[i + 1] is already set. An empty band ends where
		// the next band starts, and an empty last band gets a height of one.
		for (int i = n - 1; i >= 0; i--) {
			if (hi[i] == -Double.MAX_VALUE) {
				if (i < n - 1) {
					hi[i] = low[i + 1];
				} else {
					hi[i] = low[i] + 1;
				}
			}
		}

		// next
		// we determine where inside the concerned layer every node should go
		double[] target_y = new double[n];
		Layer source;
		// Types 2 and 3 read their neighbours' bands, so a type-2 layer needs a layer before and
		// after it, and a type-3 layer after a type-2 needs two before and one after. With hi[i -
		// 1] = 100 and low[i + 2] = 200, a type-2/type-3 pair gets 125 and 175, splitting the gap
		// into quarters. A lone type-2 or type-3 layer takes the midpoint.
		for (int i = 0; i < n; i++) {
			source = sources.get(i);
			// a layer of kind 2 followed by one of kind 3 share the space
			// between their outer neighbours
			if (source.getType() == 2) {
				if (sources.get(i + 1).getType() == 3) {
					target_y[i] = (3 * hi[i - 1] + low[i + 2]) / 4;
				} else {
					target_y[i] = (hi[i - 1] + low[i + 1]) / 2;
				}
			} else if (source.getType() == 3) {
				if (sources.get(i - 1).getType() == 2) {
					target_y[i] = (hi[i - 2] + 3 * low[i + 1]) / 4;
				} else {
					target_y[i] = (hi[i - 1] + low[i + 1]) / 2;
				}
			} else {
				target_y[i] = (low[i] + hi[i]) / 2;
			}
		}

		// prev and next name the bands around the layer, skipping the partner of a type-2/type-3
		// pair. Only kinds 6 and 7 read them, through low[next] and hi[prev].
		for (int i = 0; i < n; i++) {
			source = sources.get(i);
			// indices of the layers bounding this one
			int prev;
			int next;
			if (source.getType() == 2) {
				prev = i - 1;
				if (sources.get(i + 1).getType() == 3) {
					next = i + 2;
				} else {
					next = i + 1;
				}
			} else if (source.getType() == 3) {
				next = i + 1;
				if (sources.get(i - 1).getType() == 2) {
					prev = i - 2;
				} else {
					prev = i - 1;
				}
			} else {
				prev = i - 1;
				next = i + 1;
			}
			// every node of the layer goes to the layer's target y
			double y = target_y[i];
			for (ListCell bckn = source.getNodes().firstCell(); bckn != null; bckn = bckn.getLeft()) {
				Node2 n2 = (Node2) bckn.getValue();
				LayeringContext info = index.getNodeInfo(n2);
				graph.getNodeCenterX(n2);
				byte k = info.getKind();
				// The x is the mean of each incoming edge's polyline evaluated at y, searched
				// between the path's first point and the next band's low. The division by inDegree
				// needs at least one incoming edge.
				if (k == 6) {
					// we average the positions of the incoming edges at y
					double sum = 0.0;
					Edge2 ee = n2.firstInEdge();
					while (ee != null) {
						// The edge is resolved through the index, and once more if that edge maps
						// to another as well, so the path read is the one drawn for the whole
						// edge.
						Edge2 e3 = index.getEdgeInfo(ee).getEdge();
						LayeringData ldd = index.getEdgeInfo(e3);
						if (ldd != null && ldd.getEdge() != null) {
							e3 = ldd.getEdge();
						}
						LinkedObjectList nl = graph.getEdgePathList(e3);
						Point2 first = (Point2) nl.first();
						sum += interpolate(nl, first.y, low[next], y);
						ee = ee.nextInEdge();
					}
					graph.setNodeCenter(n2, sum / n2.inDegree(), y);
				} else if (k == 7) {
					// we average the positions of the outgoing edges at y
					double sum = 0.0;
					Edge2 ee = n2.firstOutEdge();
					while (ee != null) {
						// Kind 7 mirrors kind 6 over outgoing edges: the search window runs from
						// the previous band's hi to each path's last point.
						Edge2 e3 = index.getEdgeInfo(ee).getEdge();
						LayeringData ldd = index.getEdgeInfo(e3);
						if (ldd != null && ldd.getEdge() != null) {
							e3 = ldd.getEdge();
						}
						LinkedObjectList nl = graph.getEdgePathList(e3);
						Point2 last = (Point2) nl.last();
						sum += interpolate(nl, hi[prev], last.y, y);
						ee = ee.nextOutEdge();
					}
					graph.setNodeCenter(n2, sum / n2.outDegree(), y);
				} else if (k == 8) {
					Edge2 eee = info.getEdgeList();// we'll split edge eee
					LayeringData ld2 = index.getEdgeInfo(eee);
					Edge2 e3 = ld2.getEdge();
					if (e3 != null) {
						e3 = ld2.getEdge();
					} else {
						e3 = eee;
					}
					// The bend list becomes a full polyline by prepending the source point of the
					// node's first listed edge and appending the target point of the resolved
					// edge.
					LinkedObjectList nl = graph.getEdgeBendList(e3);
					Edge2 ei = (Edge2) info.getFirstEdge().getValue();
					nl.addFirst(graph.getEdgeSource(ei));
					nl.add(graph.getEdgeTarget(e3));
					Point2 last = (Point2) nl.last();
					Point2 first = (Point2) nl.first();
					// walk backwards to the segment that crosses y
					ListCell bn = nl.lastCell().getRight();
					while (bn != null) {
						Point2 p = (Point2) bn.getValue();
						if (p.y < first.y) {
							if (p.y < y) {
								first = p;
								last = (Point2) bn.getLeft().getValue();
								break;
							}
						}
						bn = bn.getRight();
					}
					double proportion = (y - first.y)
							/ (last.y - first.y);
					graph.setNodeCenter(n2, first.x
							+ proportion * (last.x - first.x), y);

				} else if (k == 9) {
					Edge2 eee = info.getEdgeList();// we'll split edge eee
					LayeringData ld2 = index.getEdgeInfo(eee);
					Edge2 e3 = ld2.getEdge();
					if (e3 != null) {
						e3 = ld2.getEdge();
					} else {
						e3 = eee;
					}
					LinkedObjectList nl = graph.getEdgeBendList(e3);
					Edge2 ei = (Edge2) info.getFirstEdge().getValue();
					nl.add(graph.getEdgeTarget(ei));
					nl.addFirst(graph.getEdgeSource(e3));
					Point2 last = (Point2) nl.last();
					Point2 first = (Point2) nl.first();
					// Kind 9 mirrors kind 8 from the front: walking forward, the first point whose
					// y exceeds both the end's y and the target y ends the segment, and its
					// predecessor starts it.
					ListCell bn = nl.firstCell().getLeft();
					while (bn != null) {
						if (((Point2) bn.getValue()).y > last.y) {
							// we have to check if bn has lower dst
							if (((Point2) bn.getValue()).y > y) {
								first = (Point2) bn.getRight().getValue();
								last = (Point2) bn.getValue();
								break;
							}
						}
						bn = bn.getLeft();
					}
					double proportion = (y - first.y)
							/ (last.y - first.y);
					graph.setNodeCenter(n2, first.x
							+ proportion * (last.x - first.x), y);

				} else if (k == 10) {
					// we have an in-out edge : we have to split the edge using
					// y position
					Edge2 eee = info.getEdgeList();
					Anchor sourcePort = index.getEdgeInfo(eee).getNodeMap();
					Anchor targetPort = index.getEdgeInfo(eee).getEdgeMap();
					// out_first is true when the source port faces up or the target port faces
					// down. It selects which segment direction, increasing or decreasing y, the
					// search accepts.
					boolean out_first = (sourcePort != null && sourcePort.isUp())
							|| (targetPort != null && targetPort.isDown());
					LinkedObjectList nl = graph.getEdgeBendList(eee);
					Edge2 ei = (Edge2) info.getFirstEdge().getValue();
					Edge2 ee2 = (Edge2) info.getFirstEdge().getLeft().getValue();
					// The node's two listed edges supply the end points. Which one gives the start
					// depends on whether ei's other end is eee's source.
					if (ei.opposite(n2) == eee.source()) {
						nl.addFirst(graph.getEdgeSource(ei));
						nl.add(graph.getEdgeTarget(ee2));
					} else {
						nl.addFirst(graph.getEdgeSource(ee2));
						nl.add(graph.getEdgeTarget(ei));
					}
					Point2 min = (Point2) nl.first();
					Point2 max = (Point2) nl.last();
					// middle lies halfway between the end points' y values, so ends at y 0 and 100
					// ask for a segment spanning 50. The search stops at the first segment of the
					// accepted direction that crosses middle. Without such a crossing, the last
					// accepted segment is used, or the two end points if no segment was accepted.
					double middle = (min.y + max.y) * 0.5;
					ListCell bn = nl.firstCell().getLeft();
					while (bn != null) {
						// check the positions...
						Point2 before = (Point2) bn.getRight().getValue();
						Point2 actual = (Point2) bn.getValue();
						if (((actual.y > before.y) == out_first)) {
							min = actual.y < before.y ? actual : before;
							max = actual.y > before.y ? actual : before;
							if ((min.y < middle && max.y >= middle))
								break;
						}
						bn = bn.getLeft();
					}

					double prc = (y - min.y)
							/ (max.y - min.y);
					graph.setNodeCenter(n2, min.x + prc * (max.x - min.x),
							y);
				} else if (k == 1) {
					Edge2 eee = info.getEdgeList();// we'll split edge eee
					LayeringData ld2 = index.getEdgeInfo(eee);
					LayeringContext einfoA = index.getNodeInfo(eee.source());
					LayeringContext einfoB = index.getNodeInfo(eee.target());
					Point2 firstPos = null;
					Point2 lastPos = null;
					Node2 fia = eee.source();
					Node2 fib = eee.target();
					// In state 3 the positions come from a replacement edge e3. It is either
					// mapped directly by the index, or found by searching the source's in-edges
					// and then the target's out-edges for an edge whose stored node and edge data
					// equal the data of eee's two ends.
					if (ld2.getState() == 3) {
						// search last segment
						Edge2 e3 = ld2.getEdge();
						if (e3 == null) {
							Edge2 ee = eee.source().firstInEdge();
							LayeringData ld3;
							while (ee != null) {
								e3 = index.getEdgeInfo(ee).getEdge();
								ld3 = index.getEdgeInfo(e3);
								if (einfoA.getData().equals(ld3.getNodeData())) {
									if (einfoB.getData().equals(ld3.getEdgeData())) {
										break;
									}
								}
								ee = ee.nextInEdge();
							}
							if (ee == null) {
								ee = eee.target().firstOutEdge();
								while (ee != null) {
									e3 = index.getEdgeInfo(ee).getEdge();
									ld3 = index.getEdgeInfo(e3);
									if (einfoA.getData().equals(ld3.getNodeData())) {
										if (einfoB.getData().equals(ld3.getEdgeData())) {
											break;
										}
									}
									ee = ee.nextOutEdge();
								}
							}
						}
						fia = eee.source();
						fib = eee.target();
						eee = e3;
						firstPos = graph.getEdgeSource(eee);
						lastPos = graph.getEdgeTarget(eee);
					} else {
						// Otherwise, an end whose node is of kind 6 or 7 is swapped for that
						// edge's mapped edge, and the matching end point of the mapped edge is
						// kept.
						if (einfoA.getKind() == 6
								|| einfoA.getKind() == 7) {
							// we interpolate between a source and one node
							fia = eee.source();
							eee = index.getEdgeInfo(eee).getEdge();
							fib = eee.target();
							firstPos = graph.getEdgeSource(eee);
						}
						if (einfoB.getKind() == 6
								|| einfoB.getKind() == 7) {
							// we interpolate between a source and one node
							fib = eee.target();
							eee = index.getEdgeInfo(eee).getEdge();
							fia = eee.source();
							lastPos = graph.getEdgeTarget(eee);
						}
					}
					// split this edge
					LinkedObjectList nl = graph.getEdgeBendList(eee);
					// An end point still unknown is found by following first in-edges back from
					// this node to the edge leaving fia, or first out-edges forward to the edge
					// entering fib.
					if (firstPos != null) {
						nl.addFirst(firstPos);
					} else {
						Edge2 target = n2.firstInEdge();
						while (target.source() != fia) {
							target = target.source().firstInEdge();
						}
						nl.addFirst(graph.getEdgeSource(target));
					}
					if (lastPos != null) {
						nl.add(lastPos);
					} else {
						Edge2 target = n2.firstOutEdge();
						while (target.target() != fib) {
							target = target.target().firstOutEdge();
						}
						nl.add(graph.getEdgeTarget(target));
					}
					// The polyline is evaluated at y within this layer's own band, and the
					// returned value is used as the node's x.
					double py = interpolate(nl, low[i], hi[i], y);
					graph.setNodeCenter(n2, py, y);
				}
			}
		}
		// Once every node has moved, the sorter gets a comparator ordering nodes by ascending
		// center x, returning -1, 0 or 1 from the sign of the difference. It is then run over the
		// same layers.
		LayerSorter sorter = new LayerSorter();
		sorter.setComparator(new Comparator() {
			public int compare(Object ob1, Object ob2) {
				double dzm = graph.getNodeCenterX((Node2) ob1) - graph.getNodeCenterX((Node2) ob2);
				return dzm > 0 ? 1 : (dzm < 0 ? -1 : 0);

			}
		});
		sorter.runLayout(graph, sources, index, panel);
		return;
	}

	/**
	 * Returns the x of polyline nl at height y, searching only among points whose y lies in [low,
	 * hi]. With two points it uses the line through them, or the mean of their x values when both
	 * share a y.
	 */
	private static final double interpolate(LinkedObjectList nl, double low, double hi,
			double y) {
		if (nl.size() < 3) {// simple case
			Point2 first = (Point2) nl.first();
			Point2 last = (Point2) nl.last();
			return last.y != first.y ? first.x
					+ (last.x - first.x)
					* ((y - first.y) / (last.y - first.y))
					: (first.x + last.x)
							* .5f;
		}
		// Two cursors start on the inner points and move inward: first skips points with y under
		// low, last skips points with y over hi, and neither passes an end of the list. If they
		// meet, that point's x is returned. With exactly three points, this happens whenever the
		// middle point's y lies within [low, hi].
		ListCell first = nl.firstCell().getLeft();
		while (first.getLeft() != null) {
			if (((Point2) first.getValue()).y < low) {
				first = first.getLeft();
			} else {
				break;
			}
		}
		ListCell last = nl.lastCell().getRight();
		while (last.getRight() != null) {
			if (((Point2) last.getValue()).y > hi) {
				last = last.getRight();
			} else {
				break;
			}
		}
		if (last == first) {
			return ((Point2) first.getValue()).x;
		}
		// Starting one point back, first advances to the first point whose y is not under y, and
		// last becomes the point before it. Points (10,0), (20,50), (40,100) with low 60, hi 100
		// and y 75 give the segment from (20,50) to (40,100), so x = 20 + 20 × 25/50 = 30.
		first = first.getRight();
		while (first.getLeft() != null) {
			if (((Point2) first.getValue()).y < y) {
				first = first.getLeft();
			} else {
				break;
			}
		}
		last = first.getRight();
		// When first is the list head, there is no earlier point, so the head's x is returned.
		if (last == null) {
			return ((Point2) first.getValue()).x;
		}
		Point2 before = (Point2) last.getValue();

		Point2 actual = (Point2) first.getValue();

		return before.y != actual.y ? before.x
				+ (actual.x - before.x)
				* ((y - before.y) / (actual.y - before.y))
				: (before.x + actual.x)
						* .5f;
	}

}
