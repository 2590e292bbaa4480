package app.graph.layout.edges;

import app.flow.Connectivity;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.GraphChangeTracker;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Layerer implementation that applies an underlying Layerer on all
 * components separately.
 */
public class ComponentwiseLayerer implements Layerer {

	/**
	 * The sub layerer to use.
	 */
	private Layerer layerer;
	/**
	 * The layer merger to use.
	 */
	private Merger merger;
	/**
	 * The comparator to use to sort the component and, consequently, the order
	 * of the computed layers.
	 */
	private Comparator comparator;

	/**
	 * Creates a new instance of ComponentwiseLayerer with the given sub
	 * layerer. A {@link DefaultMerger} is used.
	 *
	 * @param layerer
	 *            The sub layerer to use.
	 */
	public ComponentwiseLayerer(Layerer layerer) {
		// Passes a null comparator, so components keep the order of their labels.
		this(layerer, new DefaultMerger(), null);
	}

	/**
	 * Creates a new instance of ComponentwiseLayerer with the given parameters.
	 *
	 * @param layerer
	 *            The sub layerer. Must not be <code>null</code>.
	 * @param merger
	 *            The merger to join the results for the single components.
	 *            Must not be <code>null</code>.
	 * @param comparator
	 * 			  The comparator to use for ordering the components. If
	 * 			  <code>null</code> the components are not sorted.
	 */
	public ComponentwiseLayerer(Layerer layerer, Merger merger, Comparator comparator) {
		// Null is rejected here so that layer() never has to check the sub layerer or the merger.
		if(layerer == null || merger == null) throw new NullPointerException();
		this.comparator = comparator;
		this.merger = merger;
		this.layerer = layerer;
	}

	/**
	 * Layers each connected component on its own with the sub layerer and merges the results into
	 * layers in component order. The node map is released in the finally block even when a step
	 * throws.
	 */
	public void layer(GraphView graph, LayerList layers, EdgeStyles styles) {
		final Layerer layerer = getLayerer();
		final Merger merger = getMerger();
		Storage2 componentIds = graph.createNodeMap();
		try {
			int numberOfComponents =
					Connectivity.labelComponents(graph, componentIds);
			// With one component the sub layerer writes straight into layers, and neither the
			// tracker nor the merger is used.
			if(numberOfComponents == 1) {
				// optimization: don't sort if only one component
				layerer.layer(graph, layers,styles);
				return;
			}
			NodeList2[] nodeLists = new NodeList2[numberOfComponents];
			for (int i = 0; i < nodeLists.length; i++) {
				nodeLists[i] = new NodeList2();
			}
			for (Cursor2 nc = graph.nodes(); nc.hasCurrent(); nc.advance()) {
				// Component labels are array indices here, so every label must lie in 0 to
				// numberOfComponents - 1.
				nodeLists[componentIds.getInt(nc.current())].add(nc.current());
			}
			// Sorting happens before detaching, so the comparator decides the order in which the
			// layerings are merged.
			sortNodes(nodeLists, componentIds);

			GraphChangeTracker tracker = new GraphChangeTracker(graph, componentIds);
			// for each component
			for (int i = 0; i < numberOfComponents; i++) {
				NodeList2 componentsNodes = nodeLists[i];
				// After sorting, index i is no longer the component id, so the id is read from the
				// list's first node.
				tracker.detach(componentIds.get(componentsNodes.first()));
				// Each component starts from an empty layer list, and the merger adds it to
				// layers.
				LayerList componentsLayers = layers.createLayerList();
				// layer the component
				layerer.layer(graph, componentsLayers, styles);

				// and add it to the merged layers
				merger.merge(graph, styles, componentsLayers, layers);
			}
			tracker.clearBuffers();
		} finally {
			graph.disposeNodeMap(componentIds);
		}
	}

	/**
	 * Sort the component-bucket lists. The sort order hereinby determines
	 * the order of the layered components. This method is called just after
	 * all nodes are put into lists, before the layerer is applied on the
	 * components. The default implementation sorts the lists using the
	 * {@link Comparator} returned by {@link #getComparator()}.
	 * @param nodeLists The list of nodes grouped per component.
	 * @param componentIds The mapping from node to its component number.
	 */
	protected void sortNodes(NodeList2[] nodeLists, DataProvider2 componentIds) {
		final Comparator comp = getComparator();
		if(comp != null) {
			// Arrays.sort on objects is stable, so components that compare equal keep their label
			// order.
			Arrays.sort(nodeLists, comp);
		}
	}

	/**
	 * Gets the Layerer instance that is responsible for the layering of
	 * the single components.
	 */
	public Layerer getLayerer() {
		return layerer;
	}

	/**
	 * Sets the Layerer that is responsible for the layering of
	 * the single components.
	 * @param layerer The layerer to use.
	 */
	public void setLayerer(Layerer layerer) {
		if(layerer == null) throw new NullPointerException();
		this.layerer = layerer;
	}

	/**
	 * Gets the Merger instance that is responsible for merging the
	 * layered components into one layering.
	 */
	public Merger getMerger() {
		return merger;
	}

	/**
	 * Sets the Merger instance that is responsible for merging the
	 * layered components into one layering.
	 */
	public void setMerger(Merger merger) {
		if(merger == null) throw new NullPointerException();
		this.merger = merger;
	}

	/**
	 * Gets the comparator used to sort the component order.
	 */
	public Comparator getComparator() {
		return comparator;
	}

	/**
	 * Sets the comparator used to sort the component order. If this
	 * value is null no sorting will be carried out.
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	public static boolean enabled = false;

/* EOF */}
