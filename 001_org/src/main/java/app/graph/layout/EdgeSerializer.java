/*
 * Writes one diagram edge's graphics as attributes on the writer's current element, plus an
 * optional nested Line element of points. write() first picks a type attribute from the realizer's
 * subclass, then adds line style, fill, arrows, the reversed flag and arc settings. It ends with
 * the path: the source node's center, each port from the label cursor, then the target node's
 * center. The static helpers turn arrow types, arc type bytes and line style bytes into strings,
 * and NodeGraphicsSerializer reuses lineStyleName.
 */
package app.graph.layout;

import app.diagram.ArcCurve;
import app.diagram.ArrowType;
import app.diagram.CustomEdgeRealizer;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.diagram.EdgeRealizer2;
import app.diagram.LineStyle;
import app.diagram.PolyCurve;
import app.diagram.PortHolder;
import app.diagram.Polyline;
import app.diagram.QuadCurveEdgeRealizer;
import app.diagram.SplineEdgeRealizer;
import app.export.GmlFormat;
import app.table.Edge2;
import app.util.ConverterDefaults;
import app.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *	Serializes diagram edges
 */
public class EdgeSerializer implements ElementWriter {

	/**
	 *	Mapping of ArrowTypes to arrow type strings.
	 */
	static Map arrowNames = new HashMap();

	static {
		// Filled once when the class loads; arrowName checks this map first, so a type listed here
		// always gets this name.
		arrowNames.put(ArrowType.DELTA, "delta");
		arrowNames.put(ArrowType.STANDARD, "standard");
		arrowNames.put(ArrowType.DIAMOND, "diamond");
		arrowNames.put(ArrowType.SHORT, "short");
		arrowNames.put(ArrowType.WHITE_DELTA, "white_delta");
		arrowNames.put(ArrowType.WHITE_DIAMOND, "white_diamond");
		arrowNames.put(ArrowType.NONE, "none");
	}

	/**
	 * Writes the graphics of an edge realizer.
	 */
	public void write(Object o, GraphMLWriter writer) throws IOException {
		EdgeRealizer2 r = (EdgeRealizer2) o; 
		Edge2 edge = r.getDiagram();
		// The edge's graph is cast to DiagramGraph, and the two node realizers fetched here are
		// used only for the first and last Line points.
		DiagramGraph graph = (DiagramGraph) edge.getGraph();
		Shape3 source = graph.getRealizer(edge.source());
		Shape3 target = graph.getRealizer(edge.target());
		// These checks form one else-if chain, so only the first matching subclass writes its type
		// attributes.
		if ((r instanceof ArcCurve)) {
			writer.writeAttribute("type", "arc");
		} else
		if (r instanceof SplineEdgeRealizer) {
			writer.writeAttribute("type", "spline");
		} else
		if (r instanceof PolyCurve) {
			writer.writeAttribute("type", "bezier");
		} else
		if (r instanceof QuadCurveEdgeRealizer) {
			writer.writeAttribute("type", "quadCurve");
			writer.writeDoubleAttribute("quadCurveStraightness", ((QuadCurveEdgeRealizer) r).getStraightness());
		} else
		if (r instanceof CustomEdgeRealizer) {
			CustomEdgeRealizer cr = (CustomEdgeRealizer) r;
			writer.writeAttribute("customconfiguration", cr.getConfiguration());
			if (cr.getUserData()!=null) {
				try {
					// The user data is turned into text by its runtime class before anything is
					// written, so if toText throws, neither userdataclass nor userdata is written
					// and the failure is only logged.
					String rud = ConverterDefaults.getInstance().toText(cr.getUserData(), cr.getUserData().getClass());
					writer.writeAttribute("userdataclass", cr.getUserData().getClass().getName());
					writer.writeAttribute("userdata", rud);
				} catch (Exception x) {
					Log.log("Could not write userdata "+cr.getUserData()+" "+x);
				}
			}
		} else {
			// A realizer that matched no branch above gets smoothBends only if it is a Polyline
			// whose getClosed is true.
			if ((r instanceof Polyline) && ((Polyline) r).getClosed()) {
				writer.writeBooleanAttribute("smoothBends", true);
			}
		}
		{
			LineStyle ls = r.getLineStyle();
			// Default values are left out: width 1 and style LINE write nothing; a width of 2.5 is
			// cast and written as 2.
			if (ls.getLineWidth() != 1) {
				writer.writeIntAttribute("width", (int) ls.getLineWidth());
			}

			if (ls.getType()!=LineStyle.LINE) {
				writer.writeAttribute("style", lineStyleName(ls.getType()));
			}
		}
		if (r.getFillColor()!=null) {
			writer.writeAttribute("fill", GmlFormat.colorToHex(r.getFillColor()));
		}
		// Arrows of type NONE are left out at both ends.
		if (r.getSourceArrow()!=ArrowType.NONE) {
			writer.writeAttribute("sourceArrow", arrowName(r.getSourceArrow()));
		}
		if (r.getTargetArrow()!=ArrowType.NONE) {
			writer.writeAttribute("targetArrow", arrowName(r.getTargetArrow()));
		}

		if (r.isReversed())
			writer.writeBooleanAttribute("reversedPathRendering", true);
		if (r instanceof ArcCurve) {
			ArcCurve arc = (ArcCurve) r;
			// The arc type byte 0 is written as fixedHeight and any other byte as fixedRatio.
			writer.writeAttribute("arcType", resizePolicyName(arc.getType()));
			writer.writeDoubleAttribute("arcHeight", arc.getHeight());
			writer.writeDoubleAttribute("arcRatio", arc.getRatio());
		}

		// With zero points no Line element is written; with two bends it holds four points, each
		// coordinate narrowed to float before it is written.
		if (r.pointCount()>0) {
			writer.startElement("Line");
			writer.startElement("point");
			writer.writeDoubleAttribute("x", (float) source.getCenterX());
			writer.writeDoubleAttribute("y", (float) source.getCenterY());
			writer.endElement();
			for (PortHolder ph = r.getLabelCursor(); ph.hasCurrent(); ph.advance()) {
				writer.startElement("point");
				writer.writeDoubleAttribute("x", (float) ph.getPort().getX());
				writer.writeDoubleAttribute("y", (float) ph.getPort().getY());
				writer.endElement();
			}
			writer.startElement("point");
			writer.writeDoubleAttribute("x", (float) target.getCenterX());
			writer.writeDoubleAttribute("y", (float) target.getCenterY());
			writer.endElement();
			// Closes the Line element; the endElement before it closed the target point.
			writer.endElement();
		}
	}

	/**
	 *	Gets the string for a given arcType of an ArcCurve.
	 */
	public static String resizePolicyName(byte arcType) {
		// Only 0 maps to fixedHeight; 1, -1 and every other byte give fixedRatio.
		String type = "fixedRatio";
		if (arcType == 0) {
			type = "fixedHeight";
		}
		return type;
	}

	/**
	 *	Gets the string for a given ArrowType.
	 */
	public static String arrowName(ArrowType arrowType) {
		// A name from the map wins; failing that, a type whose getKind is 0 uses its own getName;
		// anything else falls back to "standard".
		String name = "standard";
		Object nameObject = arrowNames.get(arrowType);

		if (nameObject != null) {
			name = nameObject.toString();
		}
		else
		if (arrowType.getKind()==0) {
			name = arrowType.getName();
		}
		return name;
	}

	/**
	 *	Gets the string for a given line style type.
	 */
	public static String lineStyleName(byte type) {
		// Unknown bytes fall through to "line", the same as LINE.
		switch (type) {
		case LineStyle.DASHED :
			return "dashed";
		case LineStyle.DOTTED :
			return "dotted";
		case LineStyle.LINE :
		default :
			return "line";
		}
	}

}
