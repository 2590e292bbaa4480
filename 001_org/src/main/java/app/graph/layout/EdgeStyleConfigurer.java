/*
 * Turns one edge's graphics attributes, plus the points of its nested "Line" element, into an
 * EdgeRealizer2 that getLineType and getContent return. Attributes arrive through setAttribute,
 * which also collects every "arrow" value, and the Line child reports its points through
 * onChildChanged. applyDefaults must run after both, since it picks the realizer class and then
 * applies arrows, line style, bends and arc settings in turn. reset clears this per-edge state so
 * the handler can be reused. The static arrow table and parse methods are shared by every
 * instance.
 */
package app.graph.layout;

import app.diagram.ArcCurve;
import app.diagram.ArrowType;
import app.diagram.CustomEdgeRealizer;
import app.diagram.EdgeRealizer2;
import app.diagram.LineStyle;
import app.diagram.PolyCurve;
import app.diagram.Polyline;
import app.diagram.QuadCurveEdgeRealizer;
import app.diagram.SplineEdgeRealizer;
import app.geometry.Point2;
import app.export.GmlFormat;
import app.table.Graph2;
import app.table.LinkedObjectList;
import app.table.Walker;
import app.util.ConverterDefaults;
import app.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the edge graphics description, returns internal line
 * representation.
 */
public class EdgeStyleConfigurer extends ElementHandler {
  /**
   * Every point of the Line child, both edge ends included; stays null until that child reports.
   */
  private LinkedObjectList bendPoints;
  private EdgeRealizer2 lineType;
  private PolylineHandler lineStyle;

  /** Collects the values of "arrow" attributes. */
  private Collection arrowTypes = new ArrayList();

  static Map arrowTypeMap = new HashMap();

  public static boolean enabled = false;
  /**
   * Counts applyDefaults calls made while Graph2.legacyMode is set; static, so every instance adds
   * to one total.
   */
  public static int state;
  static {
    arrowTypeMap.put("delta", ArrowType.DELTA);
    arrowTypeMap.put("standard", ArrowType.STANDARD);
    arrowTypeMap.put("diamond", ArrowType.DIAMOND);
    arrowTypeMap.put("short", ArrowType.SHORT);
    arrowTypeMap.put("white_delta", ArrowType.WHITE_DELTA);
    arrowTypeMap.put("white_diamond", ArrowType.WHITE_DIAMOND);
    arrowTypeMap.put("none", ArrowType.NONE);
    arrowTypeMap.put("", ArrowType.NONE);
  }

  /**
   * Registering under "Line" routes that element's points to onChildChanged.
   */
  public EdgeStyleConfigurer() {
    lineStyle = new PolylineHandler();
    addHandler("Line", lineStyle);
  }

  public void setAttribute(String name, Object value) {
    super.setAttribute(name, value);

    if ("arrow".equals(name)) {
      // A collection, not one value, so several "arrow" attributes on one edge all count,
      // duplicates included.
      arrowTypes.add(value);
    }

  }

  public void reset() {
    super.reset();
    lineType = null;
    bendPoints = null;
    arrowTypes.clear();
  }

  /**
   * Takes the bend points from the line child.
   */
  public void onChildChanged(ElementHandler child) {
    if (child == lineStyle) {
      bendPoints = lineStyle.getPoints();
    }
  }

  /** Apply edge style. */
  public void applyDefaults() {
    // "type" wins over "customconfiguration"; any type name not listed, such as "line", gives a
    // Polyline.
    if (attributes.containsKey("type")) {
      String typeName = getAttribute("type");

      if (typeName.equals("arc")) {
        lineType = new ArcCurve();
      } else if (typeName.equals("spline")) {
        lineType = new SplineEdgeRealizer();
      } else if (typeName.equals("bezier")) {
        lineType = new PolyCurve();
      } else if (typeName.equals("quadCurve")) {
        lineType = new QuadCurveEdgeRealizer();
      } else {
        lineType = new Polyline();
      }
    }
    else if (attributes.containsKey("customconfiguration")) {
      String configText = getAttribute("customconfiguration");
      CustomEdgeRealizer customRealizer = new CustomEdgeRealizer();
      customRealizer.loadConfiguration(configText);

      // User data is set only when both "userdata" and "userdataclass" are present; a failed class
      // load or conversion is logged and the realizer is kept without it.
      if (attributes.containsKey("userdata")) {
        if (attributes.containsKey("userdataclass")) {
          String userData = getAttribute("userdata");
          String userDataClass = getAttribute("userdataclass");
          try {
            customRealizer.setUserData(ConverterDefaults.getInstance()
                .fromText(userData, Class.forName(userDataClass)));
          }
          catch (Exception ex) {
            Log.log((Object) ("Could not parse userdata " + userData + " [" +
                      userDataClass + "] " + ex));
          }
          catch (LinkageError ex) {
            // LinkageError is an Error, not an Exception, so the first catch would not see it.
            Log.log((Object) ("Could not parse userdata " + userData + " [" +
                      userDataClass + "] " + ex));
          }

        }
      }
      lineType = customRealizer;
    }
    else
      lineType = new Polyline();

    if (lineType instanceof Polyline) {
      Polyline poly = (Polyline) lineType;
      // Only Polyline realizers react to "smoothBends".
      if (getBooleanAttribute("smoothBends")) {
        poly.setClosed(true);
      }
    }

    // the misspelled key wins over the correct one
    if (attributes.containsKey("quadCurveStraigtness") &&
        lineType instanceof QuadCurveEdgeRealizer) {
      ( (QuadCurveEdgeRealizer) lineType).setStraightness(
          getDoubleAttribute("quadCurveStraigtness"));
    }
    else if (attributes.containsKey("quadCurveStraightness")) {
      if (lineType instanceof QuadCurveEdgeRealizer) {
        ( (QuadCurveEdgeRealizer) lineType).setStraightness(
            getDoubleAttribute("quadCurveStraightness"));
      }
    }

    if (attributes.containsKey("fill")) {
      lineType.setFillColor(GmlFormat.hexToColor(getAttribute("fill")));
    }

    // An explicit sourceArrow wins; otherwise "first" or "both" gives STANDARD, and with neither
    // the realizer keeps its own default.
    if (attributes.containsKey("sourceArrow"))
    {
      lineType.setSourceArrow(parseArrowType(getAttribute("sourceArrow")));
    }
    else
    if (arrowTypes.contains("first"))
      lineType.setSourceArrow(ArrowType.STANDARD);
    else if (arrowTypes.contains("both"))
      lineType.setSourceArrow(ArrowType.STANDARD);

    if (attributes.containsKey("targetArrow"))
      lineType.setTargetArrow(parseArrowType(getAttribute("targetArrow")));
    else
    if (arrowTypes.contains("last"))
      lineType.setTargetArrow(ArrowType.STANDARD);
    else if (arrowTypes.contains("both"))
      lineType.setTargetArrow(ArrowType.STANDARD);

    if (getBooleanAttribute("reversedPathRendering") ||
        getBooleanAttribute("reversePathRendering")) {
      lineType.setReversedPath(true);
    }

    // Width defaults to 1; a missing or unknown style gives a plain line.
    lineType.setLineStyle(LineStyle.create(getIntAttribute("width", 1),
                                           parseLineType(getAttribute("style"))));

    if (bendPoints != null) {
      int size = bendPoints.size();
      // Example: 5 points give 5 - 2 = 3 bends, the second to fourth points; 2 or fewer points
      // give none.
      if (size > 2) {
        // skip the first and the last point, they are the edge ends
        Walker walker = bendPoints.cursor();
        int i = bendPoints.size() - 2;
        // This first advance steps past the source end before any bend is read.
        walker.advance();
        while (i > 0) {
          Point2 point = (Point2) walker.currentValue();
          walker.advance();
          lineType.addBend(point.getX(), point.getY());
          --i;
        }
      }
    }

    if (lineType instanceof ArcCurve) {
      ArcCurve arc = (ArcCurve) lineType;
      // Any arcType other than exactly "fixedHeight", a missing one included, maps to 1.
      arc.setType(parseArcType(getAttribute("arcType")));
      arc.setRatio( (float) getDoubleAttribute("arcRatio"));
      arc.setHeight( (float) getDoubleAttribute("arcHeight"));
    }

    if (Graph2.legacyMode) {
      ++state;
    }
  }

  public static byte parseArcType(String value) {
    if ("fixedHeight".equals(value))
    {
      return 0;
    }
    return 1;
  }

  /**
   * Null and unknown names fall through to LINE, as "line" does.
   */
  public static byte parseLineType(String value) {
    if ("line".equals(value))
    {
      return LineStyle.LINE;
    }
    if ("dashed".equals(value))
    {
      return LineStyle.DASHED;
    }
    if ("dotted".equals(value))
    {
      return LineStyle.DOTTED;
    }
    return LineStyle.LINE;
  }

  /**
   * Retrieve the edge drawing
   */
  public EdgeRealizer2 getLineType() {
    return lineType;
  }

  /**
   * Retrieve representative object
   */
  public Object getContent() {
    return lineType;
  }

  /** Parse an arrow type. */
  public static ArrowType parseArrowType(String value) {
    // Looks in the table first, then ArrowType.fromName, then falls back to STANDARD, so the
    // result is never null; "diamond" comes straight from the table.
    ArrowType arrow = (ArrowType) arrowTypeMap.get(value);
    if (arrow == null)
      arrow = ArrowType.fromName(value);
    if (arrow == null)
      arrow = ArrowType.STANDARD;
    return arrow;
  }

}
