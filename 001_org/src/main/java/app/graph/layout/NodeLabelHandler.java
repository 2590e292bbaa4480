/*
 * Copies parsed label attributes onto a diagram label, turning attribute strings into the byte and
 * int codes that the label setters take, using the static lookup tables and parse helpers. A
 * caller first supplies the attribute map with setConfiguration, or empties it with
 * clearConfiguration, and then calls applyProperties, which reads attributes through the inherited
 * getters. Appearance attributes are applied to any label. Placement then depends on the kind of
 * label: Connector labels get anchor, offset, border distance and auto-size handling, while
 * Annotation labels get model, position or point lookup. Icon references are resolved against the
 * owning graph's URL.
 */
package app.graph.layout;

import app.diagram.Annotation;
import app.diagram.Connector;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.diagram.Panel;
import app.export.GmlFormat;

import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * A handler implementation for the label element.
 */
public class NodeLabelHandler extends ElementHandler {

	public static int state;
	
	/**
	 * Maps the model attribute to a label model code; it is consulted only when a Connector
	 * label's anchor is a compass name.
	 */
	public static final Map labelModels = new HashMap(11);	
	static {
		labelModels.put("free", new Byte((byte) 4));
		labelModels.put("sides", new Byte((byte) 3));
		labelModels.put("corners", new Byte((byte) 0));
		labelModels.put("eight_pos", new Byte((byte) 5));
		labelModels.put("sandwich", new Byte((byte) 2));
		labelModels.put("internal", new Byte((byte) 1));
	}
	
	/**
	 * Compass anchor names for Connector labels; a match sets the position, and the model is 5
	 * unless a model attribute is given.
	 */
	public static final Map compassPositions = new HashMap(11);
	static {
		compassPositions.put("n", new Byte((byte) 108));
		compassPositions.put("nw", new Byte((byte) 104));
		compassPositions.put("ne", new Byte((byte) 105));
		compassPositions.put("w", new Byte((byte) 111));
		compassPositions.put("e", new Byte((byte) 110));
		compassPositions.put("sw", new Byte((byte) 107));
		compassPositions.put("s", new Byte((byte) 109));
		compassPositions.put("se", new Byte((byte) 106));
	}
	
	/**
	 * Anchor names checked before the compass table; a match always pairs its position with model
	 * 1.
	 */
	public static final Map textPositions = new HashMap(11);
	static {
		textPositions.put("c", new Byte((byte) 100));
		textPositions.put("t", new Byte((byte) 102));
		textPositions.put("tl", new Byte((byte) 117));
		textPositions.put("tr", new Byte((byte) 118));
		textPositions.put("r", new Byte((byte) 116));
		textPositions.put("l", new Byte((byte) 115));
		textPositions.put("bl", new Byte((byte) 119));
		textPositions.put("b", new Byte((byte) 101));
		textPositions.put("br", new Byte((byte) 120));
	}
	
	/**
	 * Model names for Annotation labels, looked up from the model attribute.
	 */
	public static final Map labelModelTypes = new HashMap(23);
	static {
	    labelModelTypes.put("centered", new Byte((byte) 1));
	    labelModelTypes.put("center_slider", new Byte((byte) 5));
	    labelModelTypes.put("side_slider", new Byte((byte) 6));
	    labelModelTypes.put("free", new Byte((byte) 4));
	    labelModelTypes.put("two_pos", new Byte((byte) 0));
	    labelModelTypes.put("three_center", new Byte((byte) 3));
	    labelModelTypes.put("six_pos", new Byte((byte) 2));
	}
	
	/**
	 * Position names for Annotation labels; when a position attribute is present it takes priority
	 * over x and y.
	 */
	public static final Map labelPositionTypes = new HashMap(23);
	static {
	    labelPositionTypes.put("center", new Byte((byte) 12));
	    labelPositionTypes.put("tcentr", new Byte((byte) 18));
	    labelPositionTypes.put("scentr", new Byte((byte) 17));
	    labelPositionTypes.put("anywhere", new Byte((byte) 99));
	    labelPositionTypes.put("stail", new Byte((byte) 15));
	    labelPositionTypes.put("ttail", new Byte((byte) 16));
	    labelPositionTypes.put("tail", new Byte((byte) 11));
	    labelPositionTypes.put("shead", new Byte((byte) 13));
	    labelPositionTypes.put("thead", new Byte((byte) 14));
	    labelPositionTypes.put("head", new Byte((byte) 10));
	}
	
	public static final Map edgeLabelPositions = new HashMap(20);
	static {
	    edgeLabelPositions.put("target", new Byte((byte) 2));
	    edgeLabelPositions.put("target_right", new Byte((byte) 34));
	    edgeLabelPositions.put("target_left", new Byte((byte) 18));
	    edgeLabelPositions.put("target_on_edge", new Byte((byte) 10));
	    edgeLabelPositions.put("source", new Byte((byte) 1));
	    edgeLabelPositions.put("source_right", new Byte((byte) 33));
	    edgeLabelPositions.put("source_left", new Byte((byte) 17));
	    edgeLabelPositions.put("source_on_edge", new Byte((byte) 9));
	    edgeLabelPositions.put("center", new Byte((byte) 4));
	    edgeLabelPositions.put("center_right", new Byte((byte) 36));
	    edgeLabelPositions.put("center_left", new Byte((byte) 20));
	    edgeLabelPositions.put("center_on_edge", new Byte((byte) 12));
	    edgeLabelPositions.put("anywhere", new Byte((byte)0x00));
	    edgeLabelPositions.put("left", new Byte((byte) 16));
	    edgeLabelPositions.put("right", new Byte((byte) 32));
	    edgeLabelPositions.put("on_edge", new Byte((byte) 8));
	}
	
	public NodeLabelHandler() {
		super();
	}
		
	/**
	 * Keeps the given map itself rather than a copy, so entries the caller adds later are still
	 * seen by applyProperties.
	 */
	public void setConfiguration(Map configuration) {		
		this.attributes = configuration;
	}
	
	public void clearConfiguration() {
		// Replaces the map with a fresh empty one, leaving any map passed earlier to
		// setConfiguration untouched.
		attributes = new HashMap(23);
	}
	
	/**
	 * Each attribute that reads as the empty string is skipped, so the label keeps its current
	 * value for it; the others are converted and set in the order below.
	 */
	public void applyProperties(Panel nodeLabel) {
	    String v;
		boolean empty;
		
		v = getAttribute("text");
		empty = "".equals(v);
		if (!empty) {
			nodeLabel.setText(v);
		}
		
		v = getAttribute("fill");
		empty = "".equals(v);
		if (!empty) {
			nodeLabel.setBackgroundColor(GmlFormat.hexToColor(v));
		}
		
		v = getAttribute("color");
		empty = "".equals(v);
		if (!empty) {
			nodeLabel.setTextColor(GmlFormat.hexToColor(v));
		}
		
		v = getAttribute("outline");
		empty = "".equals(v);
		if (!empty) {
		    nodeLabel.setLineColor(GmlFormat.hexToColor(v));
		}
		
		v = getAttribute("fontSize");
		empty = "".equals(v);
		if (!empty) {
			// The string is only tested for presence here; the value actually set comes from the
			// inherited integer getter.
			nodeLabel.setFontSize(getIntAttribute("fontSize"));
		}
		
		v = getAttribute("fontStyle");
		empty = "".equals(v);
		if (!empty) {
			nodeLabel.setFontStyle(parseFontStyle(v));
		}
		
		v = getAttribute("fontName");
		empty = "".equals(v);
		if (!empty) {			
		    nodeLabel.setFontName(v);
		}
		
		v = getAttribute("alignment");
		empty = "".equals(v);
		if (!empty) {			
		    nodeLabel.setAlignment(parseAlignment(v));
		}
		
		v = getAttribute("rotationAngle");
		empty = "".equals(v);
		if (!empty) {
		    nodeLabel.setRotationAngle(getDoubleAttribute("rotationAngle"));
		}
		
		v = getAttribute("visible");
		empty = "".equals(v);
		if (!empty) {			
		    nodeLabel.setVisible(getBooleanAttribute("visible"));
		}
		
		v = getAttribute("icon");
		empty = "".equals(v);
		if (!empty) {			
		    // The owning graph is reached through the label's node or edge, and its URL is the
		    // base for relative icon paths.
		    DiagramGraph graph = null;
		    if (nodeLabel instanceof Connector) {
		    	graph = (DiagramGraph) ((Connector) nodeLabel).getNode().getGraph();
		    } else if (nodeLabel instanceof Annotation) {
		    	graph = (DiagramGraph) ((Annotation) nodeLabel).getEdge().getGraph();
		    }
		    URL baseUrl = graph.getUrl();
		    URL iconUrl = resolveUrl(v, baseUrl);
		    // An icon path that is neither an absolute URL nor resolvable against the base leaves
		    // the current icon in place.
		    if (iconUrl != null) {
		        ImageIcon icon = new ImageIcon(iconUrl);
		        nodeLabel.setIcon(icon);
		    }
		}
		
		v = getAttribute("horizontalTextPosition");
		empty = "".equals(v);
		if (!empty) {			
		    nodeLabel.setHorizontalTextPosition(parseHorizontalPosition(v));
		}
		
		v = getAttribute("verticalTextPosition");
		empty = "".equals(v);
		if (!empty) {			
		    nodeLabel.setVerticalTextPosition(parseVerticalPosition(v));
		}
		
		v = getAttribute("iconTextGap");
		empty = "".equals(v);
		if (!empty) {			
		    // Narrowed to a byte, so a gap outside -128..127 wraps; for example 130 becomes -126.
		    nodeLabel.setIconTextGap((byte)getIntAttribute("iconTextGap"));
		}
		
		// Applied without a presence check, so the underline flag is set on every call from
		// whatever the boolean getter returns for underlineText.
		nodeLabel.setUnderlined(getBooleanAttribute("underlineText"));
		
		v = getAttribute("anchor");
		if (nodeLabel instanceof Connector) {								
		    String anchorTypeName = v;
		
			Connector edge = (Connector) nodeLabel;
			
			// Anchor lookup order is textPositions, then compassPositions, then explicit x and y;
			// a name found in neither table with no x attribute changes no placement.
			Object possiblyValidAnchorType = textPositions.get(anchorTypeName);
			if (possiblyValidAnchorType instanceof Byte) {
			    	nodeLabel.setModel((byte) 1);
			    	nodeLabel.setPosition(((Byte) possiblyValidAnchorType).byteValue());
			}
			else {
				possiblyValidAnchorType = compassPositions.get(anchorTypeName);
				if (possiblyValidAnchorType instanceof Byte) {				
					if (!attributes.containsKey("model")) {
							nodeLabel.setModel((byte) 5);
							nodeLabel.setPosition(((Byte) possiblyValidAnchorType).byteValue());
					}
					else {
						// An unknown model name keeps the label's current model, but the compass
						// position is still applied.
						Object o = labelModels.get(getAttribute("model"));
						if (o instanceof Byte) {
						    	nodeLabel.setModel(((Byte) o).byteValue());
						}
						nodeLabel.setPosition(((Byte) possiblyValidAnchorType).byteValue());
					}				
				}				
				else if (attributes.containsKey("x")) {				
					// Both x and y are required; the stored offset is relative to the shape's x
					// and y, e.g. x 150 and y 80 on a shape at 100,50 give offset 50,30.
					if (attributes.containsKey("y")) {
						nodeLabel.setModel((byte) 4);

						Shape3 source = edge.getShape();
						
						// Without a shape the model still switches to 4, but no offset is stored.
						if (source != null) {
							edge.setOffset(getDoubleAttribute("x") - source.getX(), getDoubleAttribute("y") - source.getY());
						}
					}
				}
			}
				
			if (attributes.containsKey("borderDistance")) {
				edge.setBorderDistance(getDoubleAttribute("borderDistance"));			
			}
	
		    // Any policy value other than node_width or node_height yields 0.
		    boolean isValid = attributes.containsKey("autoSizePolicy");
		    
		    if (isValid) {
				byte policy = parseAutoSizePolicy(getAttribute("autoSizePolicy"));			
				edge.setAutoSizePolicy(policy);
		    }
		    // Connector labels stop here, so the Annotation handling below never runs for them.
		    return;
		}
	
	    boolean isValid = false;
		
	    if (nodeLabel instanceof Annotation) {
	        isValid = true;
	    }
	
	    if (!isValid) {
	    	return;
	    }
	
	    Annotation nodeLabel1 = (Annotation) nodeLabel;
	
	    // An unknown model name is ignored and leaves the model unchanged.
	    if (attributes.containsKey("model")) {
	        Object o = labelModelTypes.get(getAttribute("model"));
	
	        if (o instanceof Byte) {
	            nodeLabel.setModel(((Byte) o).byteValue());
	        }
	    }
	
	    if (attributes.containsKey("position")) {
	        Object o = labelPositionTypes.get(getAttribute("position"));
		
	        // An unknown position name ends processing without falling back to x and y.
	        if (!(o instanceof Byte)) {
	            return;
	        }
			
	        nodeLabel.setPosition(((Byte) o).byteValue());
	        return;
	    }
	
	    // Both coordinates must be present; otherwise the label's placement is left as it was.
	    if (!attributes.containsKey("x")) {
	        return;
	    }
	
	    if (!attributes.containsKey("y")) {
	        return;
	    }
	
	    double x = getDoubleAttribute("x");
	    double y = getDoubleAttribute("y");
	
	    // The label is reset before searching at the point, so when findAt returns null nothing is
	    // selected after the reset.
	    nodeLabel1.reset();
	    Object o = nodeLabel1.findAt(x, y);
	
	    if (o != null) {
	        nodeLabel1.select(o);
	    }
	}

	/**
	 * Helper method that parses an automatic size policy constant from a string value.
	 * @param v the value to convert
	 * @return node label size policy constant
	 */
	public static byte parseAutoSizePolicy(String v) {
		// Matching is exact and case-sensitive; a null string throws NullPointerException because
		// equals is called on it.
		return v.equals("node_width") ? (byte) 1 : (v.equals("node_height") ? (byte) 2 : (byte) 0);
	}

	/**
	 * Helper method that parses a font style constant from a string value.
	 * @param v the value to convert
	 * @return font style constant
	 */
	public static int parseFontStyle(String v) {
	    // Unrecognised names, including upper-case variants, fall back to Font.PLAIN; bolditalic
	    // combines both flags as BOLD | ITALIC, the value 3.
	    return v.equals("bold") ? Font.BOLD : (v.equals("italic") ? Font.ITALIC : (v.equals("bolditalic") ? Font.BOLD | Font.ITALIC : Font.PLAIN));
	}


	/**
	 * Helper method that parses a horizontal text position constant from a string value.
	 * @param v the value to convert
	 * @return horizontal text position constant
	 */
	public static byte parseHorizontalPosition(String v) {
	    // Any other string, including center, yields 2.
	    return v.equals("left") ? (byte) 8 :
		(v.equals("right") ? (byte) 16 :
		 (v.equals("left_aligned") ? (byte) 32 : 
		  (v.equals("right_aligned") ? (byte) 64 : (byte) 2)));
	}
	
	/**
	 * Helper method that parses a vertical text position constant from a string value.
	 * @param v the value to convert
	 * @return vertical text position constant
	 */
	public static byte parseVerticalPosition(String v) {
	    // Every value other than top and center, such as bottom, maps to 4.
	    return v.equals("top") ? (byte) 1 :
		(v.equals("center") ? (byte) 2 : (byte) 4);
	}

	/**
	 * Helper method that parses a alignment constant from a string value.
	 * @param v the value to convert
	 * @return alignment constant
	 */
	public static byte parseAlignment(String v) {
	    // Unrecognised strings such as center map to 1.
	    return v.equals("left") ? (byte) 0 :
		(v.equals("right") ? (byte) 2 : (byte) 1);
	}
	
	/**
	 * Tries the string as an absolute URL first and then relative to baseUrl, so icons/a.png
	 * against a directory base becomes that directory plus icons/a.png; returns null when both
	 * fail, and a null base makes the second attempt behave like the first.
	 */
	URL resolveUrl(String image, URL baseUrl) {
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
} // NodeLabelHandler
