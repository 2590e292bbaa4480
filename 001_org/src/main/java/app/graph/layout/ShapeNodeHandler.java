/*
 * Builds a diagram shape from parsed element attributes. reset clears the previous shape and seeds
 * the type, x and y defaults. After the attributes are filled in, applyDefaults picks the kind of
 * shape (image, custom definition or basic typed element) and applies colours, outline width and
 * style, size and centre. It stores the result for getShape and getContent, and image paths are
 * resolved against the URL passed to the constructor.
 */
package app.graph.layout;

import app.diagram.BaseElement;
import app.diagram.Shape3;
import app.diagram.ImageNodeRealizer;
import app.diagram.LineStyle;
import app.diagram.kc;
import app.export.GmlFormat;
import app.util.ConverterDefaults;
import app.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A handler implementation for the shape element.
 */
public class ShapeNodeHandler extends ElementHandler {
    
	/**
	 * Null after reset until applyDefaults builds it.
	 */
	private Shape3 shape;
	private URL imageUrl;
	
	/**
	 * When set, supplies the width and height for whichever of the w and h attributes is absent.
	 */
	Double defaultSize;
	
	public static boolean enabled = false;
		
	public ShapeNodeHandler(URL url) {
		super();
		imageUrl = url;
	}
		
	public void reset() {
		super.reset();
		shape = null;
		// These seeded defaults let a shape element with no attributes become a rectangle centred
		// at 100,100.
		setAttribute("type", (Object) "rectangle");
		setAttribute("x", (Object) new Double(100.0));
		setAttribute("y", (Object) new Double(100.0));
	}
	
	/**
	 * An image attribute wins over customconfiguration, which wins over a basic shape; only the
	 * basic shape reads the type and drop-shadow attributes.
	 */
	public void applyDefaults() {
		if (attributes.get("image") != null) {
			ImageNodeRealizer image = new ImageNodeRealizer();		
			image.setImage(resolveUrl(getAttribute("image"), imageUrl));
			image.load();
			if (attributes.containsKey("alphaImage"))
			    image.setAlphaEnabled(getBooleanAttribute("alphaImage"));			

			shape = image;
		}
		else {
			if (attributes.containsKey("customconfiguration")) {
				String customName = getAttribute("customconfiguration");
				kc node = new kc();
				node.setDefinitionName(customName);
				
				if (attributes.containsKey("userdata")) {
					// User data is converted only when both the text and its class name are
					// present; a load or conversion failure is logged and the node is kept without
					// user data.
					if (attributes.containsKey("userdataclass")) {
						String data = getAttribute("userdata");
						String classname = getAttribute("userdataclass");
						
						try {
							node.setUserData(ConverterDefaults.getInstance().fromText(data, Class.forName(classname)));
						}
						catch (LinkageError err) {
						    Log.log((Object) ("Could not parse userdata "+data+" ["+classname+"] "+err));
						}
						catch (Exception e) {
						    Log.log((Object) ("Could not parse userdata "+data+" ["+classname+"] "+e));
						}
					}
				}

				shape = node;
			}
			else {
				BaseElement base = new BaseElement();
				
				String name = getAttribute("type");
				Byte type = (Byte) shapeTypes.get(name);			
				// An unknown type name falls back to 2, the same code that ellipse maps to.
				base.setType((type != null) ? type.byteValue() : (byte) 2);
				
				boolean has = false;
				String s = null;

				s = getAttribute("dropShadowColor");
				has = "".equals(s);
				
				if (!has) {
					base.setDropShadowColor(GmlFormat.hexToColor(s));
				}

				if (attributes.containsKey("dropShadowOffsetX")) {
					base.setDropShadowOffsetX((byte)getIntAttribute("dropShadowOffsetX"));
				}

				if (attributes.containsKey("dropShadowOffsetY")) {
					base.setDropShadowOffsetY((byte)getIntAttribute("dropShadowOffsetY"));
				}
				shape = base;
			}
		}			

		if (shape != null) {
		    boolean has = false;
		    String s = null;

		    s = getAttribute("fill");
		    has = "".equals(s);
				
		    if (!has) {				
			shape.setFillColor(GmlFormat.hexToColor(s));
		    }

		    // fill2 sets the shape's line colour, not a second fill.
		    s = getAttribute("fill2");
		    has = "".equals(s);
				
		    if (!has) {				
			shape.setLineColor(GmlFormat.hexToColor(s));
		    }
			
		    s = getAttribute("outline");
		    has = "".equals(s);
				
		    if (!has) {				
			shape.setOutlineColor(GmlFormat.hexToColor(s));
		    }

		    // hasFill false removes the fill and hasOutline false removes the outline, overriding
		    // the colours set just above; the two flags are checked independently.
		    has = attributes.containsKey("hasFill");
			
		    if (has) {
			has = getBooleanAttribute("hasFill");
						
			if (!has) {
				shape.setFillColor(null);
			}
						
			has = attributes.containsKey("hasOutline");
		    }
		    else {
			has = attributes.containsKey("hasOutline");
		    }
			
		    if (has) {
			has = getBooleanAttribute("hasOutline");
						
			if (!has) {				
			    shape.setOutlineColor(null);			    
			}
		    }
		}
		    
		int width = 1;
		
		// width takes priority over outlineWidth; with neither, the outline is 1 wide.
		boolean has = attributes.containsKey("width");
		
		if (has) {
			width = getIntAttribute("width");
		}
		else {
			has = attributes.containsKey("outlineWidth");

			if (has) {
				width = getIntAttribute("outlineWidth");
			}
		}

		if (attributes.containsKey("outlineStyle")) {
			shape.setConnectorStyle(LineStyle.create(width, EdgeStyleConfigurer.parseLineType(getAttribute("outlineStyle"))));
		}
		else {
			shape.setConnectorStyle(LineStyle.create(width, LineStyle.LINE));
		}		

		// An explicit w or h wins; otherwise defaultSize is used if set, and when both are missing
		// the shape keeps its own size.
		if (attributes.get("w") != null) {
		    shape.setWidth(getDoubleAttribute("w", 100.0));
		}
		else if (defaultSize != null) {
		    shape.setWidth(defaultSize.doubleValue());
		}

		if (attributes.get("h") != null) {
		    shape.setHeight(getDoubleAttribute("h", 100.0));
		}
		else if (defaultSize != null) {
		    shape.setHeight(defaultSize.doubleValue());
		}
		
		// The centre uses x and y, which reset seeds with 100.0 ahead of these 0.0 fallbacks.
		shape.setCenter(getDoubleAttribute("x", 0.0), getDoubleAttribute("y", 0.0));
	}
	
	/**
	 * Resolves the path as an absolute URL first, then against the base, and returns null when
	 * both attempts fail.
	 */
	protected URL resolveUrl(String image, URL baseUrl) {
        // try as absolute url
		URL url = null;
        try {
            url = new URL(image);
        } catch (MalformedURLException e) {
            // try as relative to base url
            try {				
                url = new URL(baseUrl, image);
            } catch (MalformedURLException ex) {
				return null;
            }
        }
		
		return url;
	}
	
	/**
	 * Service method that will always return the current shape instance.
	 * 
	 * @see #getShape
	 */ 
	public Object getContent() {
		return shape;
	}
	
	public Shape3 getShape() {
		return shape;
	}
	
	/**
	 * Shared by applyDefaults and getShapeType; several names, such as ellipse, oval and circle,
	 * share one code.
	 */
	private static Map shapeTypes;
	static {
		shapeTypes = new HashMap();
		shapeTypes.put("ellipse", new Byte((byte) 2));
		shapeTypes.put("oval", new Byte((byte) 2));
		shapeTypes.put("circle", new Byte((byte) 2));
		shapeTypes.put("rectangle", new Byte((byte) 0));
		shapeTypes.put("triangle", new Byte((byte) 5));
		shapeTypes.put("parallelogram", new Byte((byte) 3));
		shapeTypes.put("hexagon", new Byte((byte) 4));
		shapeTypes.put("diamond", new Byte((byte) 8));
		shapeTypes.put("octagon", new Byte((byte) 7));
		shapeTypes.put("roundrectangle", new Byte((byte) 1));
		shapeTypes.put("rectangle3d", new Byte((byte) 6));
		shapeTypes.put("trapezoid", new Byte((byte) 9));
		shapeTypes.put("trapezoid2", new Byte((byte) 10));
	}
	
	/**
	 * The name must be a key of shapeTypes; for an unknown name the lookup returns null and
	 * unboxing it throws NullPointerException.
	 */
	public static byte getShapeType(String name) {
		return ((Byte) shapeTypes.get(name)).byteValue();
	}
	
} // ShapeNodeHandler
