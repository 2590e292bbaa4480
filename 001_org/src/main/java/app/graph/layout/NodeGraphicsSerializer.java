/*
 * Writes one node realizer's graphics as attributes on the writer's current element: its center
 * and size first, then attributes that depend on the realizer's subclass. Colors follow, with
 * explicit false flags when fill or outline is missing, then outline width and style, and the
 * group insets. Outline style names come from EdgeSerializer.lineStyleName, and shapeName maps the
 * shape byte of a BaseElement.
 */
package app.graph.layout;

import app.diagram.BaseElement;
import app.diagram.Shape3;
import app.diagram.GroupShape;
import app.diagram.ImageNodeRealizer;
import app.diagram.LineStyle;
import app.diagram.kc;
import app.diagram.editor.GroupInsetsNodeRealizer;
import app.export.GmlFormat;
import app.util.ConverterDefaults;
import app.util.Log;

import java.awt.Insets;
import java.io.IOException;

/**
 *	Serializes the graphics of diagram elements.
 */
public class NodeGraphicsSerializer implements ElementWriter {

	/**
	 * Writes the graphics of a node realizer.
	 */
	public void write(Object o, GraphMLWriter writer) throws IOException {
		Shape3 r = (Shape3) o;
		// x and y are the node's center, not its top-left corner, and each value is narrowed to
		// float.
		writer.writeDoubleAttribute("x", (float) r.getCenterX());
		writer.writeDoubleAttribute("y", (float) r.getCenterY());
		writer.writeDoubleAttribute("w", (float) r.getWidth());
		writer.writeDoubleAttribute("h", (float) r.getHeight());

		String shapeType = "rectangle";

		// One else-if chain: a realizer writes only the attributes of the first subtype it
		// matches.
		if (r instanceof BaseElement) {
			BaseElement n = (BaseElement) r;
			writer.writeAttribute("type", shapeName(n.getShapeType()));

			// The shadow is written only when a color is set and at least one offset is nonzero;
			// offsets (0,0) write nothing.
			if (n.getDropShadowColor()!=null && (n.getShadowOffsetX()!=0 || n.getShadowOffsetY()!=0)) {
				writer.writeAttribute("dropShadowColor", GmlFormat.colorToHex(n.getDropShadowColor()));
				writer.writeIntAttribute("dropShadowOffsetX", n.getShadowOffsetX());
				writer.writeIntAttribute("dropShadowOffsetY", n.getShadowOffsetY());
			}
		} else if (r instanceof ImageNodeRealizer) {
			ImageNodeRealizer im = (ImageNodeRealizer) r;
			// The image is stored through its toString, and alphaImage is checked only when an
			// image is present.
			if (im.getImage() != null) {
				writer.writeAttribute("image", im.getImage().toString());
				if (im.isAlphaImage()) {
					writer.writeBooleanAttribute("alphaImage", true);
				}
			}
		} else
		if (r instanceof kc) {
			kc sn = (kc) r;
			writer.writeAttribute("customconfiguration", sn.getName());
			// User data is handled as in EdgeSerializer: it is converted first, so a failure
			// writes neither attribute and is only logged.
			if (sn.getUserData()!=null) {
				try {
					String rud = ConverterDefaults.getInstance().toText(sn.getUserData(), sn.getUserData().getClass());
					writer.writeAttribute("userdataclass", sn.getUserData().getClass().getName());
					writer.writeAttribute("userdata", rud);
				} catch (Exception x) {
					Log.log("Could not write userdata "+sn.getUserData()+" "+x);
				}
			}
		}

		// A missing fill is recorded as hasFill false, while a missing line color below writes
		// nothing at all.
		if (r.getFillColor()!=null) {
			writer.writeAttribute("fill", GmlFormat.colorToHex(r.getFillColor()));
		} else {
			writer.writeBooleanAttribute("hasFill", false);
		}
		if (r.getLineColor()!=null) {
			writer.writeAttribute("fill2", GmlFormat.colorToHex(r.getLineColor()));
		}
		if (r.getOutlineColor()!=null) {
			writer.writeAttribute("outline", GmlFormat.colorToHex(r.getOutlineColor()));
		} else {
			writer.writeBooleanAttribute("hasOutline", false);
		}
		LineStyle ls = r.getConnectorStyle();
		// Width 1 and style LINE are left out; any other width is truncated to int.
		if (ls.getLineWidth()!=1) {
			writer.writeIntAttribute("outlineWidth", (int) ls.getLineWidth());
		}
		if (ls.getType()!=LineStyle.LINE) {
			writer.writeAttribute("outlineStyle", EdgeSerializer.lineStyleName(ls.getType()));
		}

		// if the node is a group node, write its insets, too
		Shape3 sel = r;
		// For a GroupShape the insets come from its selected realizer; for any other node they
		// come from r itself.
		if (r instanceof GroupShape) {
			sel = ((GroupShape) r).getSelected();
		}
		if (sel instanceof GroupInsetsNodeRealizer) {
			GroupInsetsNodeRealizer gr = (GroupInsetsNodeRealizer) sel;
			Insets insets = gr.getInsets();
			// When the realizer has insets, all four are written, including zeros.
			writer.writeIntAttribute("topBorderInset", insets.top);
			writer.writeIntAttribute("bottomBorderInset", insets.bottom);
			writer.writeIntAttribute("leftBorderInset", insets.left);
			writer.writeIntAttribute("rightBorderInset", insets.right);
		}

	}

	/**
	 * Gets the shape name for the given node type.
	 *
	 * @param shapeType shape type of node.
	 * @return shape name for the node.
	 */
	public static String shapeName(byte shapeType) {
		// Codes 0 to 10 have names; any other byte falls back to "rectangle", the same as 0.
		switch (shapeType) {
			case 0 : return "rectangle";
			case 1 : return "roundrectangle";
			case 2 : return "ellipse";
			case 3 : return "parallelogram";
			case 4 : return "hexagon";
			case 5 : return "triangle";
			case 6 : return "rectangle3d";
			case 7 : return "octagon";
			case 8 : return "diamond";
			case 9: return "trapezoid";
			case 10: return "trapezoid2";
		}
		return "rectangle";
	}

}
