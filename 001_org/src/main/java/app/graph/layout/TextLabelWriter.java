/*
 * Writes a label's text, colors, font, alignment, rotation, underline and visibility as
 * attributes, leaving out most values equal to their defaults. A label with null or empty text
 * produces no output; otherwise the text attribute is written first.
 */
package app.graph.layout;

import app.diagram.Panel;
import app.export.GmlFormat;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

/** Writes the attributes of a text label.
 * */
public class TextLabelWriter implements ElementWriter{

	public static int fontSizeFlag;

	public void write(Object obj, GraphMLWriter writer)
    throws IOException {
		
		Panel label = (Panel) obj;
		
		//Handle label name
		if(label.getText() == null 
				|| (label.getText() != null && label.getText().equals(""))){
			    return;
		}else{
			writer.writeAttribute("text",label.getText());
		}

		if(label.getLineColor() != null){
			writer.writeAttribute("outline",GmlFormat.colorToHex(label.getLineColor()));
    	}

		if(label.getBackgroundColor() != null){
			writer.writeAttribute("fill",GmlFormat.colorToHex(label.getBackgroundColor()));
    	}

		// Black text writes no color attribute, while fontSize is written in both branches once
		// text is present.
		if(label.getTextColor() != null){	             
			if(!label.getTextColor().equals(Color.black)){
				writer.writeAttribute("color",GmlFormat.colorToHex(label.getTextColor()));
			}
			
			writer.writeIntAttribute("fontSize", label.getFontSize());
			
		}else{
			writer.writeIntAttribute("fontSize", label.getFontSize());
		}
		
    	if(label.getFontStyle()!=Font.PLAIN){
			writer.writeAttribute("fontStyle",fontStyleName(label.getFontStyle()));
    	}

		writer.writeAttribute("fontName",label.getFontName());
		
		// Alignment 1 is not written; alignmentName would name it center, as it does every code
		// except 0 and 2.
		if(label.getAlignment()!= 1){
			writer.writeAttribute("alignment",alignmentName(label.getAlignment()));
    	}
		
		// rotationAngle, underlineText and visible appear only when they differ from 0, false and
		// true respectively.
		if(label.getRotationAngle()!= 0){
			writer.writeDoubleAttribute("rotationAngle",label.getRotationAngle());
		}

		if(label.isUnderlined() != false){
			writer.writeBooleanAttribute("underlineText",true);
		}
		
		if(label.isVisible() !=true){
			writer.writeBooleanAttribute("visible",false);
		}
	}
	
	/**
     * Returns format name for given style code.
     */
    public static String fontStyleName(int style) {
        // Font.BOLD | Font.ITALIC is the combined value 3, and any style outside these four cases
        // also returns plain.
        switch (style) {
            case Font.PLAIN:
                return "plain";

            case Font.BOLD:
                return "bold";

            case Font.ITALIC:
                return "italic";

            case Font.BOLD | Font.ITALIC:
                return "bolditalic";

            default:
                return "plain";
        }
    }


	/**
     * Returns format name for given alignment code.
     */
	public static String alignmentName(byte alignment) {
		
		switch (alignment) {
		case 0:
			return "left";
		case 2:
			return "right";
		default:
			return "center";
		}
	}

}
