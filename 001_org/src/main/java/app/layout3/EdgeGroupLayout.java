/*
 * Configures edge group constraints on a diagram graph by writing source and target group values
 * for each edge into two edge maps, which are registered as graph data providers under the source
 * and target group keys. doExport calls initGroupMaps to fetch or create the maps, then either
 * removes them or picks the edges to touch from the sphere-of-action option. It fills those edges
 * by one of three methods: shared end points in the drawing, greedy grouping per node, or fixed
 * values typed by the user. For the selected-nodes sphere, the map fields are swapped for
 * filtering wrappers during the run and restored afterwards.
 */
package app.layout3;

import app.diagram.DiagramGraph;
import app.diagram.SelectionHelper;
import app.editor.BindingHub;
import app.editor.OptionHandler;
import app.geometry.Point2;
import app.graph.layout2.DataKeys;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Node2;
import app.util.BitUtil;
import app.util.DelegatingDataMap;
import app.util.DoubleBoxer;
import app.util.Pair2;
import app.avltree.DegreeCounter;

import java.util.HashMap;

public class EdgeGroupLayout extends AbstractGraphPanel {
	/**
	 * Kept across runs: initGroupMaps looks the maps up only while they are null, and
	 * removeGroupMaps nulls them after disposing.
	 */
	private DiagramGraph graph;
	private EdgeMap2 sourceGroups, targetGroups;
	
	static final String EDGE_GROUPS_KEY = "EDGE_GROUPS";
	static final String CONFIGURATION_METHOD_KEY = "CONFIGURATION_METHOD";
	static final String FROM_SKETCH_VALUE = "FROM_SKETCH";
	static final String ENTER_MANUALLY_VALUE = "ENTER_MANUALLY";
	static final String AUTOMATIC_VALUE = "AUTOMATIC";
	static final String ALL_VALUE = "ALL";
	static final String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
	static final String SELECTED_NODES_VALUE = "SELECTED_NODES";
	static final String GROUP_AT_SOURCE_KEY = "GROUP_AT_SOURCE";
	static final String GROUP_AT_TARGET_KEY = "GROUP_AT_TARGET";
	static final String SPHERE_OF_ACTION_KEY = "SPHERE_OF_ACTION";
	static final String REMOVE_ALL_KEY = "REMOVE_ALL";
	
	static final String[] CONFIGURATION_METHOD_VALUES = new String[]{
		FROM_SKETCH_VALUE, ENTER_MANUALLY_VALUE, AUTOMATIC_VALUE
	};
	static final String[] SPHERE_OF_ACTION_VALUES = new String[]{
		ALL_VALUE, SELECTED_EDGES_VALUE, SELECTED_NODES_VALUE
	};
	
	public EdgeGroupLayout() {
		super(EDGE_GROUPS_KEY, "Example Graph Software", "Configures edge group constraints.");
	}
	
	/**
	 * Each enum defaults to index 0, so FROM_SKETCH and ALL. The bindings tie the four other
	 * options to REMOVE_ALL being false.
	 */
	protected OptionHandler createOptions() {
		OptionHandler op = new OptionHandler(getName());
		
		op.addEnum(CONFIGURATION_METHOD_KEY, CONFIGURATION_METHOD_VALUES, 0);
		op.addString(GROUP_AT_SOURCE_KEY, "");
		op.addString(GROUP_AT_TARGET_KEY, "");
		op.addEnum(SPHERE_OF_ACTION_KEY, SPHERE_OF_ACTION_VALUES, 0);
		op.addBool(REMOVE_ALL_KEY, false);
		
		BindingHub hub = new BindingHub(op);
		hub.bind(REMOVE_ALL_KEY, Boolean.FALSE, CONFIGURATION_METHOD_KEY);
		hub.bind(REMOVE_ALL_KEY, Boolean.FALSE, GROUP_AT_SOURCE_KEY);
		hub.bind(REMOVE_ALL_KEY, Boolean.FALSE, GROUP_AT_TARGET_KEY);
		hub.bind(REMOVE_ALL_KEY, Boolean.FALSE, SPHERE_OF_ACTION_KEY);
		return op;
	}
	/**
	 * initGroupMaps runs before the REMOVE_ALL check, so the cached fields are set by the time
	 * removeGroupMaps disposes them.
	 */
	protected void doExport() {
		initGroupMaps();
		
		OptionHandler op = getOptionHandler();
		if (op.getBool(REMOVE_ALL_KEY)) {
			removeGroupMaps();
			return;
		}
		
		EdgeMap2 sourceGroups2 = null, targetGroups2 = null;
		
		String sphereOfAction = op.getString(SPHERE_OF_ACTION_KEY);
		EdgeCursor2 edges;
		if (sphereOfAction.equals(ALL_VALUE)) {
			edges = graph.edges();
		} else if (sphereOfAction.equals(SELECTED_EDGES_VALUE)) {
			edges = graph.getSelectedEdges();
		} else {
			// The real maps are saved here and the fields are replaced by wrappers, because
			// assignNodeGroups writes through the fields rather than through parameters.
			sourceGroups2 = sourceGroups;
			targetGroups2 = targetGroups;
			sourceGroups = new FilteredDataMap(sourceGroups, DoubleBoxer.sourceFilter(SelectionHelper.createNodeAccessor(graph)));
			targetGroups = new FilteredDataMap(targetGroups, DoubleBoxer.targetFilter(SelectionHelper.createNodeAccessor(graph)));
			
			// Every edge is visited, and the wrappers drop the writes their filters reject.
			edges = graph.edges();
		}
		
		String configurationMethod = op.getString(CONFIGURATION_METHOD_KEY);
		if (configurationMethod.equals(FROM_SKETCH_VALUE)) {
			assignNodeGroups(graph, edges);
		} else {
			String groupAtSource, groupAtTarget;
			
			// AUTOMATIC, and any value other than the two named ones, takes the greedy path.
			if (!configurationMethod.equals(ENTER_MANUALLY_VALUE)) {
				assignEdgeGroups(graph, edges, sourceGroups, targetGroups);
			} else {
				// An empty entry becomes null, so leaving a field blank writes null as that end's
				// group for every edge in the cursor.
				groupAtSource = op.getString(GROUP_AT_SOURCE_KEY);
				if (groupAtSource != null && groupAtSource.length() < 1)
					groupAtSource = null;
				groupAtTarget = op.getString(GROUP_AT_TARGET_KEY);
				if (groupAtTarget != null && groupAtTarget.length() < 1)
					groupAtTarget = null;
				
				applyGroupValues(graph, edges, sourceGroups, groupAtSource, targetGroups, groupAtTarget);
			}
		}
		// Restores the unwrapped maps so that the next run's initGroupMaps sees the registered
		// maps and not the wrappers.
		if (sourceGroups2 != null) {
			sourceGroups = sourceGroups2;
			targetGroups = targetGroups2;
			sourceGroups2 = null;
			targetGroups2 = null;
		}
	}
	// Greedily groups the edges at the node with the most ungrouped edges;
	// an edge that is grouped at one end is not grouped at the other.
	private void assignEdgeGroups(DiagramGraph graph, EdgeCursor2 edges, EdgeMap2 sourceGroups, EdgeMap2 targetGroups) {
		EdgeMap2 affectedEdgesMap = BitUtil.createEdgeMap(new boolean[graph.edgeCount()]);
		while (edges.hasCurrent()) {
			affectedEdgesMap.setBool(edges.current(), true);
			edges.advance();
		}
		// The passed cursor was used up by the loop above, so a fresh cursor over all edges clears
		// every group, or in the selected-nodes case, every group the wrappers accept.
		edges = graph.edges();
		while (edges.hasCurrent()) {
			sourceGroups.set(edges.current(), null);
			targetGroups.set(edges.current(), null);
			edges.advance();
		}
		
		DegreeCounter sourceCounter = new DegreeCounter(graph);
		DegreeCounter targetCounter = new DegreeCounter(graph);
		Cursor2 nodes = graph.nodes();
		for (;nodes.hasCurrent();nodes.advance()) {
			Node2 node = nodes.current();
			
			int sourceLeaveCount = 0;
			for (EdgeCursor2 ec = node.outEdges();ec.hasCurrent(); ec.advance()) {
				if (affectedEdgesMap.getBool(ec.current()) && !ec.current().isSelfLoop()) {
					sourceLeaveCount++;
				}
			}
			// Counts are stored negated so the minimum priority is the node with the most
			// ungrouped, non-self-loop edges of that direction.
			sourceCounter.add(node, -sourceLeaveCount);
			
			int targetLeaveCount = 0;
			for (EdgeCursor2 ec = node.inEdges(); ec.hasCurrent(); ec.advance()) {
				if (affectedEdgesMap.getBool(ec.current()) && !ec.current().isSelfLoop()) {
					targetLeaveCount++;
				}
			}
			targetCounter.add(node, -targetLeaveCount);
		}
		
		// The loop stops as soon as either counter runs empty.
		while (!sourceCounter.isEmpty() && !targetCounter.isEmpty()) {
			boolean traverseTargets = false;
			if (sourceCounter.isEmpty())
				traverseTargets = true;
			else if (!targetCounter.isEmpty()) {
				int sourceDegree = -(int) sourceCounter.getMinPriority();
				int targetDegree = -(int) targetCounter.getMinPriority();
				// On a tie the source side wins. For example, out-degree 3 against in-degree 3
				// groups at the source.
				traverseTargets = targetDegree > sourceDegree;
			}
			
			Node2 node = null;
			EdgeCursor2 ec = null;
			if (traverseTargets) {
				node = targetCounter.removeMin();
				ec = node.inEdges();
			} else {
				node = sourceCounter.removeMin();
				ec = node.outEdges();
			}
			
			while (true) {
				if (traverseTargets) {
					if (!ec.hasCurrent()) {
						break;
					}
					Edge2 edge = ec.current();
					Object group = sourceGroups.get(edge);
					
					if (group == null && affectedEdgesMap.getBool(edge) && !edge.isSelfLoop()) {
						// The group id is the node index as a string, e.g. node 7 gives "7", so
						// all qualifying in-edges of that node share one group.
						targetGroups.set(edge, "" + node.index());
						// Adding 1 to the negated count marks one fewer ungrouped edge at the far
						// end. For example, a priority of -3 becomes -2 for the source of this
						// edge.
						sourceCounter.changePriority(edge.source(), sourceCounter.getPriority(edge.source()) + 1);
					}
				} else {
					if (!ec.hasCurrent())
						break;
					
					Edge2 edge = ec.current();
					Object group = targetGroups.get(edge);
					if (group == null && affectedEdgesMap.getBool(edge) && !edge.isSelfLoop()) {
						sourceGroups.set(edge, "" + node.index());
						targetCounter.changePriority(edge.target(), targetCounter.getPriority(edge.target()) + 1);
					}
				}
				ec.advance();
			}
		}
	}
	private void initGroupMaps() {
		graph = getGraph();
		if (sourceGroups == null) {
			// A provider already registered under the key is reused only if it is an EdgeMap2.
			// Otherwise a new map is created and registered.
			DataProvider2 provider = graph.getDataProvider(DataKeys.SOURCE_GROUPS_KEY);
			if (provider != null && provider instanceof EdgeMap2)
				sourceGroups = (EdgeMap2)provider;
			else {
				sourceGroups = graph.createEdgeMap();
				graph.addDataProvider(DataKeys.SOURCE_GROUPS_KEY, sourceGroups);
			}
		}
		if (targetGroups == null) {
			DataProvider2 provider = graph.getDataProvider(DataKeys.TARGET_GROUPS_KEY);
			if (provider == null || !(provider instanceof EdgeMap2)) {
				targetGroups = graph.createEdgeMap();
				graph.addDataProvider(DataKeys.TARGET_GROUPS_KEY, targetGroups);
			}
			else
				targetGroups = (EdgeMap2)provider;
		}
	}
	/**
	 * Unregisters both keys and disposes the cached maps, including maps that initGroupMaps found
	 * already registered.
	 */
	private void removeGroupMaps() {
		graph = getGraph();
		graph.removeDataProvider(DataKeys.SOURCE_GROUPS_KEY);
		graph.removeDataProvider(DataKeys.TARGET_GROUPS_KEY);
		
		if (sourceGroups != null) {
			graph.disposeEdgeMap(sourceGroups);
			sourceGroups = null;
		}
		if (targetGroups != null) {
			graph.disposeEdgeMap(targetGroups);
			targetGroups = null;
		}
	}
	/**
	 * Groups edges that meet a node at the same end point. Edges that share no point, or that are
	 * not affected, keep their current group values.
	 */
	private void assignNodeGroups(GraphView graph, EdgeCursor2 edges) {
		EdgeMap2 affectedEdgesMap = BitUtil.createEdgeMap(new boolean[graph.edgeCount()]);
		while (edges.hasCurrent()) {
			affectedEdgesMap.setBool(edges.current(), true);
			edges.advance();
		}
		
		HashMap groupMap = new HashMap();
		Cursor2 nodes = graph.nodes();
		for (;nodes.hasCurrent();nodes.advance()) {
			Node2 node = nodes.current();
			// The map is cleared for each node and direction, so points match only among the
			// out-edges, or only among the in-edges, of one node.
			groupMap.clear();
			for (EdgeCursor2 ec = node.outEdges(); ec.hasCurrent(); ec.advance()) {
				Edge2 edge = ec.current();
				Point2 ep = graph.getEdgeSourcePoint(edge);
				if (!affectedEdgesMap.getBool(edge))
					continue;
				// End points equal to Point2.ORIGIN never form a group.
				if (ep.equals(Point2.ORIGIN))
					continue;
				// For example, e1 and e2 both leave the node at the same point p. e1 is stored
				// first, then e2 finds e1 and both get Pair2.of(node, p). A third edge at p finds
				// e2 and writes the same pair.
				Edge2 edge2 = (Edge2)groupMap.get(ep);
				if (edge2 != null) {
					Object pair = Pair2.of(node, ep);
					sourceGroups.set(edge2, pair);
					sourceGroups.set(edge, pair);
				}
				groupMap.put(ep, edge);
			}
			groupMap.clear();
			for (EdgeCursor2 ec = node.inEdges(); ec.hasCurrent(); ec.advance()) {
				Edge2 edge = ec.current();
				Point2 ep = graph.getEdgeTargetPoint(edge);
				if (!affectedEdgesMap.getBool(edge))
					continue;
				if (ep.equals(Point2.ORIGIN))
					continue;
				Edge2 edge2 = (Edge2)groupMap.get(ep);
				if (edge2 != null) {
					Object pair = Pair2.of(node, ep);
					targetGroups.set(edge2, pair);
					targetGroups.set(edge, pair);
				}
				groupMap.put(ep, edge);
			}
		}
	}
	/**
	 * Writes the same two values to every edge in the cursor, overwriting what was there,
	 * including with null.
	 */
	private void applyGroupValues(GraphView graph, EdgeCursor2 edges, EdgeMap2 sourceGroups,
								  Object source, EdgeMap2 targetGroups, Object target) {
		while (edges.hasCurrent()) {
			Edge2 edge = edges.current();
			sourceGroups.set(edge, source);
			targetGroups.set(edge, target);
			edges.advance();
		}
	}
	
	// Stores a value only for keys accepted by the filter.
	class FilteredDataMap extends DelegatingDataMap {
		EdgeMap2 delegate;
		DataProvider2 filter;
		
		FilteredDataMap(EdgeMap2 egm, DataProvider2 prov) {
			delegate = egm;
			filter = prov;
		}
		/**
		 * Writes pass to the delegate only when the filter's boolean for the key is true; rejected
		 * writes are silently dropped.
		 */
		@Override
		public void set(Object key, Object value) {
			if (!filter.getBool(key)) {
				return;
			}
			delegate.set(key, value);
		}
	}
}
