/*
 * Extends the text-label attributes with label-model data. super.write runs first, and then this
 * writer adds the model name followed by either coordinates or a named position. The object passed
 * in must cast both to Panel, for the superclass, and to Annotation here. The static maps
 * translate the byte codes a label returns into the names written, and they are keyed by Byte so
 * that a new Byte of equal value finds the entry.
 */
package app.graph.layout;

import app.diagram.Annotation;
import app.geometry.Point2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Writes label attributes together with the label model and
 * either the label position or its offset.
 * */
public class NodeLabelWriter extends TextLabelWriter{

	/**
	 * A code without an entry yields null from get, and that null is what reaches
	 * writeValueAttribute.
	 */
	public static final Map modelNames = new HashMap(23);
    public static final Map positionNames = new HashMap(23);
    public static final Map anchorNames = new HashMap(23);
    
    public static int labelIndex = 0;

    static {
        modelNames.put(new Byte((byte) 0), "two_pos");
        modelNames.put(new Byte((byte) 3), "three_center");
        modelNames.put(new Byte((byte) 2), "six_pos");
        modelNames.put(new Byte((byte) 1), "centered");
        modelNames.put(new Byte((byte) 4), "free");
        modelNames.put(new Byte((byte) 5), "center_slider");
        modelNames.put(new Byte((byte) 6), "side_slider");

        positionNames.put(new Byte((byte) 12), "center");
        positionNames.put(new Byte((byte) 18), "tcentr");
        positionNames.put(new Byte((byte) 17), "scentr");
        positionNames.put(new Byte((byte) 99), "anywhere");
        positionNames.put(new Byte((byte) 15), "stail");
        positionNames.put(new Byte((byte) 16), "ttail");
        positionNames.put(new Byte((byte) 11), "tail");
        positionNames.put(new Byte((byte) 10), "head");
        positionNames.put(new Byte((byte) 13), "shead");
        positionNames.put(new Byte((byte) 14), "thead");

        anchorNames.put(new Byte((byte) 1), "source");
        anchorNames.put(new Byte((byte) 2), "target");
        anchorNames.put(new Byte((byte) 0), "anywhere");
        anchorNames.put(new Byte((byte) 8), "on_edge");
        anchorNames.put(new Byte((byte) 16), "left");
        anchorNames.put(new Byte((byte) 32), "right");
        anchorNames.put(new Byte((byte) 33), "source_right");
        anchorNames.put(new Byte((byte) 34), "target_right");
        anchorNames.put(new Byte((byte) 17), "source_left");
        anchorNames.put(new Byte((byte) 18), "target_left");
        anchorNames.put(new Byte((byte) 4), "center");
        
        anchorNames.put(new Byte((byte) 9), "source_on_edge");
        anchorNames.put(new Byte((byte) 10), "target_on_edge");
        anchorNames.put(new Byte((byte) 12), "center_on_edge");
        
        anchorNames.put(new Byte((byte) 36), "center_right");
        anchorNames.put(new Byte((byte) 20), "center_left");
    }
    
    public void write(Object obj, GraphMLWriter writer)
    throws IOException {
    	super.write(obj, writer);
    	
    	Annotation label = (Annotation) obj;
    	
    	//Handle label name
		if(label.getText() == null 
				|| (label.getText() != null && label.getText().equals(""))){
			    return;
		}else{
			writer.writeValueAttribute("model", modelNames.get(new Byte(label.getModel())));
		}
    	
        
        // The free and slider models (4, 5, 6) write the x and y of the label's place (its top-left
        // corner, which the reader takes back as the offset). All other models write a named
        // position instead.
        switch (label.getModel()) {
        case 4:
        case 6:
        case 5:        	
        	Point2 p = label.getBox().getLocation();
            writer.writeDoubleAttribute("x", p.x);
            writer.writeDoubleAttribute("y", p.y);
           break;
        default:
        	 // Any other model looks up the label's position code instead, so position 12 writes
        	 // center, and a code missing from positionNames passes null.
        	 writer.writeValueAttribute("position", positionNames.get(new Byte(label.getPosition())));
        }
        
        
    }
    
}
