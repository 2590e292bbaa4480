package app.graph.layout;

import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.table.Node2;

import java.io.IOException;

/**
 * Serializes a diagram node
 *
 */
public class NodeSerializer implements ElementWriter {

	private ElementWriter labelSerializer;
	private ElementWriter graphicsSerializer;

	/**
	 * Create a NodeSerializer with no graphics and label serializers.
	 */
	public NodeSerializer() {
		// With both serializers null, only "id" and "label" are written.
		this(null, null);
	}

	/**
	 * Create a NodeSerializer with the given graphics and label serializers.
	 */
	public NodeSerializer(ElementWriter graphicsSerializer, ElementWriter labelSerializer) {
		this.graphicsSerializer = graphicsSerializer;
		this.labelSerializer = labelSerializer;
	}

	/**
	 * Write a diagram Node from a Node2.
	 */
	public void write(Object o, GraphMLWriter writer) throws IOException {
		Node2 n = (Node2) o;
		DiagramGraph graph = (DiagramGraph) n.getGraph();
		Shape3 r = graph.getRealizer(n);
		// "id" and "label" always come before any nested element.
		writer.writeValueAttribute("id", n.index());
		writer.writeAttribute("label", r.getText());
		if (graphicsSerializer != null) {
			writer.startElement("graphics");
			// The graphics serializer receives the realizer, not the node.
			graphicsSerializer.write(r, writer);
			writer.endElement();
		}
		if (labelSerializer != null) {
			// One "LabelGraphics" element per handle; a shape with no handles writes none.
			for (int i = 0; i < r.getHandleCount(); i++) {
				writer.startElement("LabelGraphics");
				this.labelSerializer.write(r.getHandle(i), writer);
				writer.endElement();
			}
		}
	}

	/**
	 * Gets the label ElementWriter for this node.
	 */
	public ElementWriter getLabelSerializer() {
		return labelSerializer;
	}

	/**
	 * Sets the label ElementWriter for this node.
	 */
	public void setLabelSerializer(ElementWriter labelSerializer) {
		// Passing null disables the label output.
		this.labelSerializer = labelSerializer;
	}

	/**
	 * Gets the graphics ElementWriter for this node.
	 */
	public ElementWriter getGraphicsSerializer() {
		return graphicsSerializer;
	}

	/**
	 * Sets the graphics ElementWriter for this node.
	 */
	public void setGraphicsSerializer(ElementWriter graphicsSerializer) {
		this.graphicsSerializer = graphicsSerializer;
	}

}
