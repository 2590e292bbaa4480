package app.graph.layout;

import app.diagram.Connector;
import app.geometry.Point2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *	Serializes labels of diagram nodes.
 */
public class NodeLabelSerializer extends TextLabelWriter {

	/**
	 *	Mapping of label model types to strings.
	 */
	public static final Map modelNames = new HashMap(11);

	/**
	 * Mapping of anchor point types to strings.
	 */
	public static final Map anchorNames;

	static {
		// Keys are boxed Byte, so lookups must box with Byte as well; an Integer key never
		// matches.
		modelNames.put(new Byte((byte) 4), "free");
		modelNames.put(new Byte((byte) 3), "sides");
		modelNames.put(new Byte((byte) 0), "corners");
		modelNames.put(new Byte((byte) 5), "eight_pos");
		modelNames.put(new Byte((byte) 2), "sandwich");
		modelNames.put(new Byte((byte) 1), "internal");
	}


	static {
		// Anchor keys are Byte as well; an unmapped anchor yields null, which is written as
		// "null".
		anchorNames = new HashMap(23);
		anchorNames.put(new Byte((byte) 108), "n");
		anchorNames.put(new Byte((byte) 104), "nw");
		anchorNames.put(new Byte((byte) 105), "ne");
		anchorNames.put(new Byte((byte) 111), "w");
		anchorNames.put(new Byte((byte) 110), "e");
		anchorNames.put(new Byte((byte) 107), "sw");
		anchorNames.put(new Byte((byte) 109), "s");
		anchorNames.put(new Byte((byte) 106), "se");
		anchorNames.put(new Byte((byte) 114), "anywhere");
		anchorNames.put(new Byte((byte) 100), "c");
		anchorNames.put(new Byte((byte) 117), "tl");
		anchorNames.put(new Byte((byte) 102), "t");
		anchorNames.put(new Byte((byte) 118), "tr");
		anchorNames.put(new Byte((byte) 116), "r");
		anchorNames.put(new Byte((byte) 115), "l");
		anchorNames.put(new Byte((byte) 119), "bl");
		anchorNames.put(new Byte((byte) 101), "b");
		anchorNames.put(new Byte((byte) 120), "br");
	}

	/**
	 * Writes the anchor point and model of this label.
	 */
	public void write(Object o, GraphMLWriter writer) throws IOException {
		// The superclass attributes are written even when the text is empty.
		super.write(o, writer);
		Connector connector = (Connector) o;
		// Null or empty text adds nothing beyond the superclass output.
		if (connector.getText()==null || connector.getText().equals("")) {
			return;
		}
		// Model 4 ("free") stores the label's place (its top-left corner, which the reader takes
		// back as the offset from the node), so neither model nor anchor is written.
		if (connector.getModel()==4) {
			Point2 offset = connector.getBox().getLocation();
			writer.writeDoubleAttribute("x", offset.x);
			writer.writeDoubleAttribute("y", offset.y);
		} else
		// internal and eight_pos models only store the anchor
		if (connector.getModel()==1 || connector.getModel()==5) {
			writer.writeValueAttribute("anchor", anchorNames.get(new Byte(connector.getPosition())));
		} else {
			// Every other model writes the model name before the anchor.
			writer.writeValueAttribute("model", modelNames.get(new Byte(connector.getModel())));
			writer.writeValueAttribute("anchor", anchorNames.get(new Byte(connector.getPosition())));
		}
		// A border distance of 4 is omitted.
		if (connector.getBorderDistance()!=4) {
			writer.writeDoubleAttribute("borderDistance", connector.getBorderDistance());
		}
		if (connector.getAutoSizePolicy()!=0) {
			writer.writeAttribute("autoSizePolicy", setType(connector.getAutoSizePolicy()));
		}
	}

	/**
	 *	Gets the name of an auto size policy.
	 */
	public static String setType(byte b) {
		// 0 and any unlisted value give "content".
		switch (b) {
		case 1: return "node_width";
		case 2: return "node_height";
		}
		return "content";
	}

}
