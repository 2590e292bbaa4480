package app.graph.layout.edges;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of a layering, top layer first.
 */
public class LayerList {
	private final List layers = new ArrayList();

	public int size() {
		return layers.size();
	}

	public Layer get(int index) {
		return (Layer) layers.get(index);
	}

	/** Inserts a new empty layer of the given type at the given index and returns it. */
	public Layer insertLayer(byte type, int index) {
		Layer layer = new Layer(type);
		layers.add(index, layer);
		return layer;
	}

	/** A new empty layer list, e.g. for the layering of one component. */
	public LayerList createLayerList() {
		return new LayerList();
	}
}
