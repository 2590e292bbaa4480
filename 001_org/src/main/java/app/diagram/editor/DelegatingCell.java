/*
 * A group shape whose margin, visibility and bounds calls are passed on to the inner shape
 * returned by getSelected. When that shape is not Layoutable, the setters do nothing and the
 * getters give neutral values: zero insets, not visible, and an empty rectangle. wrap builds a new
 * cell around a given shape on each call.
 */
package app.diagram.editor;

import app.diagram.Shape3;
import app.diagram.GroupShape;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class DelegatingCell extends GroupShape implements Layoutable {
	public DelegatingCell(){
		super();
	}
	
	public DelegatingCell(Shape3 base){
		super(base);
	}

	public Shape3 wrap(Shape3 base) {
		DelegatingCell dc = new DelegatingCell(base);
		return dc;
	}
	
	public Insets getMargin() {
		Shape3 ds = getSelected();
		// A new zero Insets is built on every call, so a caller changing it alters nothing stored.
		if(!(ds instanceof Layoutable)) return(new Insets(0,0,0,0));
		return(((Layoutable)getSelected()).getMargin());
	}


	public void setMargin(Insets i) {
		Shape3 ds = getSelected();
		if(!(ds instanceof Layoutable)) return;
		((Layoutable)getSelected()).setMargin(i);
	}


	public boolean isVisible() {
		return getSelected() instanceof Layoutable && ((Layoutable) getSelected()).isVisible();
	}


	public void setVisible(boolean b) {
		Shape3 ds = getSelected();
		if(!(ds instanceof Layoutable)) return;
		((Layoutable)getSelected()).setVisible(b);
	}


	public Rectangle2D getBounds() {
		Shape3 ds = getSelected();
		// Width and height of -1 make Rectangle.isEmpty true, so callers see no area at all rather
		// than a point at the origin.
		if(!(ds instanceof Layoutable)) return(new Rectangle(0,0,-1,-1));
		return ((Layoutable)getSelected()).getBounds();
	}

	static public int instanceCount;
}
