package app.graph.layout.edges;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.Node2;
import app.table.ListCell;
import app.table.LinkedObjectList;
import app.layout.Anchor;
import app.layout.GraphView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Places the ends of edges at the borders of the nodes.
 * <p>
 * The incoming and outgoing edges of each node are ordered, distributed among
 * the sides of the node and given evenly spaced offsets on each side. Some
 * edges are temporarily routed through dummy nodes, which are removed again
 * once the end points of the original edges have been set.
 */
public class OrthogonalLayouter implements LayoutAlgorithm {
	/** Preprocessor. */
	private Preprocessor preprocessor;
	/** Router. */
	private OrthoRouter router;

	/** Ratio. */
	private double ratio = 0.5;
	
	public static boolean verbose;
	
	/**
	 * Creates an orthogonal layout algorithm.
	 * 
	 */
	public OrthogonalLayouter() {
	}

	/**
	 * Sets a preprocessor for this layout algorithm.
	 * @param preprocessor preprocessor
	 */
	void setPreprocessor(Preprocessor preprocessor) {
		this.preprocessor = preprocessor;
	}
	
	/**
	 * Sets a router for this layout algorithm.
	 * @param router router
	 */
	void setRouter(OrthoRouter router) {
		this.router = router;
	}
	
	/**
	 * Assigns the end points of the edges at the node borders.
	 * <p>
	 * Edges whose source is the node they are listed at are split by a dummy
	 * node first. Then the incoming and outgoing edges of every node are
	 * sorted, assigned to the node sides and spread over each side. Finally
	 * the split edges are restored and the dummy nodes removed.
	 * </p>
	 * @param graph graph
	 * @param layers layer list
	 * @param styles edge styles
	 * @param context context
	 */
	public void layout(GraphView graph, LayerList layers, EdgeStyles styles,
			Context2 context) {
		// Preprocess graph
		preprocessor.a();

		List vertices = new ArrayList(64);
		int numEdges = 0;
		Cursor2 edges = graph.s();
		while (edges.e()) {
			numEdges += styles.a(edges.d()).b();
			edges.f();
		}

		// The slots past graph.g() hold dummy nodes. epxEdge is indexed by epx.f() - epxOffset, so
		// dummy indices must lie from graph.g() up to graph.g() + numEdges / 2, and at most
		// numEdges / 2 dummies fit.
		int[] nodeY = new int[numEdges / 2 + graph.g()];
		int[] nodeX = new int[numEdges / 2 + graph.g()];

		int epxOffset = graph.g();
		Edge2[] epxEdge = new Edge2[numEdges / 2];
		// epxLevel sizes toSort, which receives every edge walked from node.i() and from node.h().
		// The maxima taken below must cover the largest such count or the copy runs past the
		// array. It never drops below 2.
		int epxLevel = 2;

		for (int i = 0; i < layers.a(); i++) {
			Chain layer = layers.a(i);

			int pos = 0;
			for (ListCell n = layer.c().f(); n != null; n = n
					.a(), pos++) {
				Node2 node = (Node2) n.c();
				nodeY[node.f()] = i;
				nodeX[node.f()] = pos;
				LayeringContext labels = styles.a(node);
				if (labels.b() > 0) {
					for (ListCell ent = labels.a(); ent != null; ent = ent
							.a()) {
						Edge2 edge = (Edge2) ent.c();
						Node2 other = edge.e();
						if (other == node) {
							Node2 epx = graph.f();
							LayeringData sty = styles.a(edge);

							vertices.add(epx);

							if (sty.l()) {
								context.b(epx, node, edge, false, true);
								context.a(epx, edge.f(), edge,
										false, true);
								epxLevel = Math.max(epxLevel, edge.f()
										.d());
							} else {
								context.a(node, epx, edge, true, false);
								context.b(edge.f(), epx, edge,
										true, false);
								epxLevel = Math.max(epxLevel, edge.f()
										.e());
							}
							epxLevel = Math.max(2, epxLevel);

							// Dummies get negative coordinates, which real nodes never get, since
							// those take the layer index and position counted from 0. A dummy made
							// in layer 0 gets Y -1, and one made in layer 3 gets -4.
							nodeX[epx.f()] = -1;
							nodeY[epx.f()] = -(i + 1);

							epxEdge[epx.f() - epxOffset] = edge;
						}
					}
				}
				epxLevel = Math.max(epxLevel, Math.max(node.d(), node
						.e()));
			}

		}

		byte[] northOffset = new byte[graph.i()];
		byte[] southOffset = new byte[graph.i()];
		int[] northRanks = new int[graph.i()];
		int[] southRanks = new int[graph.i()];

		RunOrder runOrder = RunOrder.createForLayout(graph, layers, styles,
				nodeY, nodeX, northOffset, northRanks, southOffset, southRanks,
				(byte) 1, (byte) 0);

		Comparator northSortingOrder = runOrder.visualOrder(true);
		Comparator northAssignmentOrder = runOrder.visualOrder(false);
		Comparator northRankingOrder = runOrder.logicalOrder(true);
		Comparator northNestingOrder = runOrder.logicalOrder(false);

		RunOrder eRunOrder = RunOrder.createForRuns(nodeY, nodeX,
				northOffset, northRanks, southOffset, southRanks, (byte) 3,
				(byte) 3);

		Comparator eastRankingOrder = eRunOrder
				.logicalOrder(true);
		Comparator eastNestingOrder = eRunOrder
				.logicalOrder(false);

		Edge2[] toSort = new Edge2[epxLevel];
		LinkedObjectList list = new LinkedObjectList();
		LinkedObjectList tmp = new LinkedObjectList();

		for (int i = 0; i < layers.a(); i++) {
			Chain layer = layers.a(i);

			for (ListCell n = layer.c().f(); n != null; n = n
					.a()) {
				Node2 node = (Node2) n.c();

				NestedIntervals nesting = null;
				if (router.a(node))
					nesting = router.a(graph, node);

				if (styles.a(node).c() != 0)
					continue;

				ChannelSet channels = new ChannelSet(graph.d((Object) node));
				RouteCost westRoute = channels.c(0);
				RouteCost northRoute = channels.a(1);
				RouteCost eastRoute = channels.d(3);

				/* Collect ingoing edges */
				int rank = 0;

				for (Edge2 edge = node.i(); edge != null; edge = edge
						.j())
					toSort[rank++] = edge;

				if (rank > 0) {
					// Arrays.sort on objects is stable, so the second sort sets the primary order
					// and the first one only breaks its ties. Swapping the two calls changes the
					// result.
					Arrays.sort(toSort, 0, rank, northAssignmentOrder);
					Arrays.sort(toSort, 0, rank, northNestingOrder);

					// Refill the list, reusing parked cells where possible
					ListCell tmpItem = list.f();
					// After this refill and the parking below, list holds exactly rank cells in
					// toSort order. Spare cells wait in tmp for the next node instead of being
					// created again.
					for (int trk = 0; trk < rank; trk++) {
						if (tmpItem == null) {
							if (tmp.isEmpty()) {
								tmpItem = list.b((Object) null);
							} else {
								tmpItem = tmp.f();
								tmp.h(tmpItem);
								list.a(tmpItem);
							}
						}

						tmpItem.a(toSort[trk]);
						tmpItem = tmpItem.a();
					}

					// Park the cells that are not needed
					while (tmpItem != null) {
						// The successor is read first because the cell is moved from list to tmp
						// next.
						ListCell tmpRemove = tmpItem.a();

						list.h(tmpItem);
						tmp.a(tmpItem);
						tmpItem = tmpRemove;
					}

					this.sortSegments(list, eastRankingOrder, southOffset,
							southRanks);
					this.assignTracks(context, list, eastRankingOrder,
							southOffset, southRanks, false);

					int idx = 0;
					for (ListCell item = list.f(); item != null; item = item.a()) {
						Edge2 tmpEdge = (Edge2) item.c();
						LayeringData labels = styles.a(tmpEdge);
						Anchor anchor = labels.f();

						if (anchor == null || anchor.g()
								|| anchor.c()) {
							if (anchor == null || !anchor.a())
								westRoute.a(tmpEdge);

							// The side codes and ranks written in this loop are read by
							// sortSegments and assignTracks. The same arrays were also handed to
							// both RunOrder instances.
							southOffset[tmpEdge.d()] = 0;

						} else if (anchor.e()) {
							if (!anchor.a())
								northRoute.a(tmpEdge);

							southOffset[tmpEdge.d()] = 1;

						} else if (anchor.f()) {
							if (!anchor.a())
								eastRoute.b(tmpEdge);

							southOffset[tmpEdge.d()] = -1;
						}

						// Ranks start at 1 because sortSegments treats a rank of 0 as unranked.
						southRanks[tmpEdge.d()] = ++idx;
					}
				}

				westRoute = channels.c(2);
				northRoute = channels.d(1);
				eastRoute = channels.a(3);

				/* Collect outgoing edges */
				int count = 0;
				for (Edge2 edge = node.h(); edge != null; edge = edge
						.i())
					toSort[count++] = edge;

				if (count > 0) {
					// Stable sorts as above: the second call gives the primary key.
					Arrays.sort(toSort, 0, count, northSortingOrder);
					Arrays.sort(toSort, 0, count, northRankingOrder);

					// Refill the list, reusing parked cells where possible
					ListCell tmpItem = list.f();
					for (int trk = 0; trk < count; trk++) {
						if (tmpItem == null) {
							if (tmp.isEmpty()) {
								tmpItem = list.b((Object) null);
							} else {
								tmpItem = tmp.f();
								tmp.h(tmpItem);
								list.a(tmpItem);
							}
						}

						tmpItem.a(toSort[trk]);
						tmpItem = tmpItem.a();
					}

					// Park the cells that are not needed
					while (tmpItem != null) {
						ListCell tmpRemove = tmpItem.a();

						list.h(tmpItem);
						tmp.a(tmpItem);
						tmpItem = tmpRemove;
					}

					this.sortSegments(list, eastNestingOrder, northOffset,
							northRanks);
					this.assignTracks(context, list, eastNestingOrder,
							northOffset, northRanks, true);

					int idx = 0;
					for (ListCell item = list.f(); item != null; item = item.a()) {
						Edge2 tmpEdge = (Edge2) item.c();
						LayeringData labels = styles.a(tmpEdge);
						Anchor anchor = labels.d();

						if (anchor == null || anchor.g()
								|| anchor.d()) {
							if (anchor == null || !anchor.a())
								westRoute.b(tmpEdge);

							northOffset[tmpEdge.d()] = 0;

						} else if (anchor.e()) {
							if (!anchor.a())
								northRoute.a(tmpEdge);

							northOffset[tmpEdge.d()] = 1;

						} else if (anchor.f()) {
							if (!anchor.a())
								eastRoute.b(tmpEdge);

							northOffset[tmpEdge.d()] = -1;
						}

						northRanks[tmpEdge.d()] = ++idx;
						idx++;
					}
				}

				// Sides are indexed 0 to 3, the range toDirection returns for known codes.
				for (int side = 0; side < 4; side++) {
					northRoute = channels.a(side);
					westRoute = channels.c(side);
					eastRoute = channels.d(side);
					double baseValue = channels.e(side);

					int numTracks = northRoute.a()
							+ westRoute.a() + eastRoute.a();
					RouteCost sideRoute = null;
					RouteCost currentRoute = null;
					RouteCost endRoute = null;
					if (nesting != null) {
						sideRoute = nesting.a(side);
						currentRoute = nesting.c(side);
						endRoute = nesting.d(side);

						numTracks += sideRoute.a()
								+ currentRoute.a() + endRoute.a();
					}

					// Sides without segments are skipped, so computeWidth and computeOffset always
					// see at least one segment.
					if (numTracks > 0) {
						double width = this.computeWidth(graph, styles, node,
								side, baseValue, numTracks);
						double tmpDistance = this.computeOffset(graph, styles,
								node, side, baseValue, numTracks, width);

						northRoute.h(tmpDistance);
						westRoute.h(tmpDistance);
						eastRoute.h(tmpDistance);

						if (nesting != null) {
							sideRoute.h(tmpDistance);
							sideRoute.e(width);

							currentRoute
									.h(tmpDistance);
							currentRoute.e(sideRoute
									.h());

							northRoute.e(currentRoute
									.h());

							endRoute.h(tmpDistance);
							endRoute.e(width);

							eastRoute.e(endRoute
									.h());

						} else {
							northRoute.e(width);
							eastRoute.e(width);
						}

						OrthogonalLayouter.assignSegments(graph, northRoute,
								node);

						westRoute.e(northRoute.h());
						OrthogonalLayouter.assignSegments(graph, westRoute,
								node);
						OrthogonalLayouter.assignSegments(graph, eastRoute,
								node);
					}
				}
			}
		}

		// Each original edge takes its end points from the two edges of its dummy. The dummies are
		// removed only in the next loop, after every original edge has been restored.
		for (int i = 0; i < vertices.size(); i++) {
			Node2 node = (Node2) vertices.get(i);
			Edge2 original = epxEdge[node.f() - epxOffset];
			graph.g(original);

			LayeringData info = styles.a(original);

			if (node.e() > 0) {
				Edge2 e1 = node.h();
				Edge2 e2 = node.j();

				LayeringData srcInfo = styles.a(e1);
				LayeringData tgtInfo = styles.a(e2);

				if (e1.f() == original.e()) {
					if (srcInfo.f() != info.d())
						info = context.a(original, true, srcInfo.f());
					if (tgtInfo.f() != info.f())
						info = context.a(original, false, tgtInfo.f());

					graph.a(original, graph.q(e1));
					graph.b(original, graph.q(e2));
				} else {
					if (tgtInfo.f() != info.d())
						info = context.a(original, true, tgtInfo.f());
					if (srcInfo.f() != info.f())
						info = context.a(original, false, srcInfo.f());

					graph.a(original, graph.q(e2));
					graph.b(original, graph.q(e1));
				}
			} else {
				Edge2 e1 = node.i();
				Edge2 e2 = node.k();

				LayeringData srcInfo = styles.a(e1);
				LayeringData tgtInfo = styles.a(e2);

				if (e1.e() == original.e()) {
					if (srcInfo.d() != info.d())
						info = context.a(original, true, srcInfo.d());
					if (tgtInfo.d() != info.f())
						info = context.a(original, false, tgtInfo.d());

					graph.a(original, graph.p(e1));
					graph.b(original, graph.p(e2));
				} else {
					if (tgtInfo.d() != info.d())
						info = context.a(original, true, tgtInfo.f());
					if (srcInfo.d() != info.f())
						context.a(original, false, srcInfo.f());

					graph.a(original, graph.p(e2));
					graph.b(original, graph.p(e1));
				}
			}

			graph.f(original);
		}

		for (int i = 0; i < vertices.size(); i++) {
			Node2 node = (Node2) vertices.get(i);
			graph.a(node);
		}
	}

	/**
	 * Computes the side width. If there is at most one segment on this side,
	 * the result is 0.5 times the available space; the same holds if the base
	 * value is infinite.
	 * 
	 * @param graph
	 *            the graph
	 * @param styles
	 *            the edge styles
	 * @param node
	 *            the node
	 * @param side
	 *            the side
	 * @param available
	 *            the available space on the side
	 * @param segments
	 *            the number of segments
	 * @return the width
	 */
	protected double computeWidth(GraphView graph,
			EdgeStyles styles, Node2 node,
			int side, double available, int segments) {
		double result = 0.0;
		// With zero or one segment the width is half the space, and computeOffset returns 0.0 for
		// the same counts.
		if (segments <= 1) {
			result = available * 0.5;
		} else {
			double base = this.computeBaseValue(graph, styles, node,
					side, available, segments);
			double den = 1.0;
			// An infinite base would make den 0 and the product infinity times 0, which is NaN, so
			// half the space is used instead.
			if (base == Double.POSITIVE_INFINITY) {
				result = available * 0.5;
			} else {
				result = base;
				// Here den is the gap between neighbouring segments, and each end gets base times
				// that gap. With available 100, 3 segments and base 0.5, den = 100 / (2 + 1) =
				// 33.33 and the width is 16.67. computeOffset then gives (100 - 33.33) / 2 =
				// 33.33, and 16.67 + 33.33 + 33.33 + 16.67 = 100.
				den = available / (segments - 1 + 2.0 * base);
			}
			result *= den;
		}
		return result;
	}

	/**
	 * Computes the distance between neighboring segments on a side. If there
	 * is at most one segment on this side, the result is 0.0; otherwise the
	 * space left after subtracting the width at both ends is divided among
	 * the gaps between the segments.
	 * 
	 * @param graph
	 *            the graph
	 * @param styles
	 *            the edge styles
	 * @param node
	 *            the node
	 * @param side
	 *            the side
	 * @param available
	 *            the available space on the side
	 * @param segments
	 *            the number of segments
	 * @param width
	 *            the side width
	 * @return the offset
	 */
	protected double computeOffset(GraphView graph,
			EdgeStyles styles, Node2 node,
			int side, double available, int segments, double width) {
		double result = 0.0;
		double sideTracks = 2.0 * width;
		if (segments <= 1) {
			result = 0.0;
		} else {
			result = (available - sideTracks) / (segments - 1);
		}
		return result;
	}

	/**
	 * Computes the side base value. Falls back to the ratio if the node has
	 * no layering costs.
	 * 
	 * @param graph
	 *            the graph
	 * @param styles
	 *            the edge styles
	 * @param node
	 *            the node
	 * @param side
	 *            the side
	 * @param available
	 *            the available space
	 * @param tracks
	 *            the number of tracks
	 * @return the base value
	 */
	protected double computeBaseValue(GraphView graph,
			EdgeStyles styles, Node2 node,
			int side, double available, int tracks) {
		double result = 0.0;
		LayeringCosts instance = styles.a(node).l();
		// ratio applies when the node has no layering costs. The default 0.5 spaces the segments
		// evenly with half a gap at each end.
		if (instance == null) {
			result = ratio;
		} else {
			result = instance.a(side);
		}
		return result;
	}

	/**
	 * Applies the offsets of a route to the ends of its edges at the given
	 * node.
	 * 
	 * @param graph
	 *            the graph in which the edge will be updated
	 * @param route
	 *            the side route containing assignment offsets
	 * @param node
	 *            the node whose edge ends are updated
	 */
	private static final void assignSegments(GraphView graph,
			RouteCost route, Node2 node) {
		if (route.a() > 0) {
			ListCell it = route.b().f();
			while (it != null) {
				Edge2 edge = (Edge2) it.c();
				double tmpEffective = route.d();
				double tmpDistance = 0.0;

				// The end to update is chosen by comparing edge.e() with node, so one route serves
				// both incoming and outgoing edges.
				if (edge.e() != node) {
					graph.b(edge, route.a(tmpEffective,
							tmpDistance));
				} else {
					graph.a(edge, route.a(tmpEffective,
							tmpDistance));
				}
				it = it.a();
			}
		}
	}

	/**
	 * Converts an anchor side into a side index.
	 * 
	 * @param anchor the anchor
	 * @param fallback fallback value
	 * 
	 * @return the direction
	 */
	static final int toDirection(Anchor anchor, int fallback) {
		if (anchor == null) {
			return fallback;
		}
		return toDirection(anchor.b(), fallback);
	}

	/**
	 * Converts a side code into a side index.
	 * 
	 * @param side the side code
	 * @param fallback value for unknown codes
	 * 
	 * @return the direction
	 */
	static final int toDirection(byte side, int fallback) {
		// Only the single-bit codes 1, 2, 4 and 8 map to a side. Any other code, such as 3, gives
		// the fallback.
		switch (side) {
		case 1:
			return 0;
		case 2:
			return 2;
		case 4:
			return 1;
		case 8:
			return 3;
		default:
			return fallback;
		}
	}

	/**
	 * Sorts the segments of each side. Within a side, a run of segments
	 * without a rank that is directly followed by ranked segments is moved
	 * into that run by insertion sort.
	 * 
	 * @param list
	 *            the collection of segments
	 * @param order
	 *            the ordering to use
	 * @param offset
	 *            the side of each segment
	 * @param size
	 *            the rank of each segment
	 */
	private void sortSegments(LinkedObjectList list, Comparator order,
			byte[] offset, int[] size) {
		if (list.size() > 1) {
			// base walks the side codes -1, 0 and 1 in that order. Segments with a lower code,
			// such as -2, are skipped.
			byte base = -1;
			ListCell end = list.f();
			while (base <= 1) {
				ListCell start = end;

				// Skip edges of lower sides
				while (start != null && offset[((Edge2) start.c())
						.d()] < base)
					start = start.a();

				if (start == null)
					return;

				base = offset[((Edge2) start.c()).d()];

				if (size[((Edge2) start.c()).d()] > 0) {
					end = start;
				} else {
					// Run of unranked segments
					ListCell r1 = start;
					int equal = 1;
					ListCell r2 = r1.a();
					while (r2 != null
							&& offset[((Edge2) r2.c()).d()] == base
							&& size[((Edge2) r2.c()).d()] == 0) {
						equal++;
						r2 = r2.a();
					}

					// An unranked run that reaches the end of the list has no ranked segments to
					// go into, so the method stops.
					if (r2 == null)
						return;

					if (offset[((Edge2) r2.c()).d()] != base) {
						end = r2;
					} else {
						// Run of ranked segments
						end = r2.a();
						while (end != null
								&& offset[((Edge2) end.c()).d()] == base
								&& size[((Edge2) end.c()).d()] > 0)
							end = end.a();

						// Insertion sort step
						while (equal > 0) {
							int le = 0;
							int min = 0;
							ListCell rn = r2;
							Edge2 edge = (Edge2) r1.c();

							// The balance le falls for each ranked segment that order puts before
							// the moved one and rises for each it puts after. The insertion point
							// is just past the prefix with the lowest balance, and the first such
							// prefix wins a tie. For comparisons <, <, >, < the balance runs -1,
							// -2, -1, -2, so the segment goes after the second ranked segment.
							for (ListCell s = r2; s != end; s = s.a()) {
								int c = order.compare((Edge2) s.c(), edge);
								if (c < 0) {
									le--;
									if (le < min) {
										min = le;
										rn = s.a();
									}
								} else if (c > 0) {
									le++;
								}
							}

							ListCell o = r1;
							r1 = r1.a();

							if (rn != r1) {
								list.h(o);
								if (rn == null) {
									list.a(o);
								} else {
									list.a(o, rn);
								}
							}

							// The next unranked segment of the run is compared only from this
							// insertion point on, so the run keeps its relative order.
							r2 = rn;
							equal--;
						}
					}
				}

				base = (byte) (base + 1);
			}
		}
	}

	/**
	 * Assigns the unassigned segments at the front of the list (side code -2)
	 * to positions among the other segments and chooses their anchors from the
	 * sides of their new neighbors.
	 * 
	 * @param context
	 *            the context which will be modified
	 * @param list
	 *            the input list of sort segments
	 * @param order
	 *            the specified ordering
	 * @param offset
	 *            the side of each segment
	 * @param size
	 *            the rank of each segment
	 * @param bottom
	 *            passed on to the context and selects the anchor used for
	 *            segments that stay in the middle
	 */
	private void assignTracks(Context2 context, LinkedObjectList list,
			Comparator order, byte[] offset, int[] size,
			boolean bottom) {
		if (list.size() > 1) {
			int idx = 0;
			ListCell n = list.f();
			// Unassigned segments carry the code -2 and must lead the list. If there are none, or
			// the list holds only them, nothing is moved.
			while (n != null && offset[((Edge2) n.c()).d()] == -2) {
				idx++;
				n = n.a();
			}

			if (idx != 0 && idx != list.size()) {
				ListCell first = list.f();
				ListCell last = n;

				while (idx > 0) {
					int offsetCount = 0;
					ListCell target = last;
					int offsetPos = 0;
					Edge2 edge = (Edge2) first.c();
					int previous = -1;

					for (ListCell k = last; k != null; k = k
							.a()) {
						Edge2 e2Edge = (Edge2) k.c();
						byte o2 = offset[e2Edge.d()];
						int cmpOffset = order.compare(e2Edge, edge);

						if (cmpOffset < 0) {
							if (--offsetCount < offsetPos) {
								offsetPos = offsetCount;
								target = k.a();
							}
						} else if (cmpOffset > 0) {
							offsetCount++;
						} else if (offsetPos == offsetCount && previous <= 0
								&& o2 >= 0) {
							target = k;
						}
						previous = o2;
					}

					ListCell moved = first;
					first = first.a();

					int direction = 0;
					if (target != first) {
						list.h(moved);
						if (target == null) {
							byte c = offset[((Edge2) list.g().c()).d()];
							if (c > 0)
								direction = c;
							list.a(moved);
						} else {
							ListCell before = target.b();
							byte cBefore = before != null
									? offset[((Edge2) before.c()).d()]
									: -1;
							byte cAfter = offset[((Edge2) target.c()).d()];
							list.a(moved, target);
							// The direction comes from the neighbours. A positive code before the
							// insertion point is taken first, a negative code after it overrides
							// that, and 0 stays if neither applies.
							if (cBefore > 0)
								direction = cBefore;
							if (cAfter < 0)
								direction = cAfter;
						}
					} else {
						byte cAfter = offset[((Edge2) target.c()).d()];
						if (cAfter < 0)
							direction = cAfter;
					}

					Anchor anchor;
					if (direction == 0) {
						// These codes are among those toDirection maps: 1 to 0, 2 to 2, 4 to 1 and
						// 8 to 3.
						anchor = Anchor.fromCode((byte) (bottom ? 2 : 1));
					} else {
						anchor = Anchor.fromCode((byte) (direction < 0 ? 8
								: 4));
					}

					context.a(edge, bottom, anchor);
					// Writing the direction over -2 marks the segment as placed.
					offset[edge.d()] = (byte) direction;

					// The next unassigned segment is searched for only from this target on, so the
					// moved segments keep their order.
					last = target;
					idx--;
				}
			}
		}
	}

	/**
	 * Returns the ratio.
	 * @return value
	 */
	public double getRatio() {
		return ratio;
	}

	/**
	 * Sets the ratio.
	 * @param ratio value
	 */
	public void setRatio(double ratio) {
		// The value becomes the base in computeWidth for nodes without layering costs, so each end
		// of a side gets ratio times the gap.
		this.ratio = ratio;
	}
}
