package app.graph.layout;

import app.geometry.Point2;
import app.table.LinkedObjectList;

/**
 * A handler implementation for the polyline element.
 */
public class PolylineHandler extends ElementHandler {

	public static boolean enabled = false;
	
	private ElementHandler pointHandler;
	private LinkedObjectList points;
	
	public PolylineHandler() {
		super();
		pointHandler = new ElementHandler();
		addHandler("point", pointHandler);
	}

	public void reset() {
		super.reset();
		points = new LinkedObjectList();
	}
	
	public void onChildChanged(ElementHandler pointHandler) {
		if (pointHandler == this.pointHandler) {
			points.add(new Point2(
			    this.pointHandler.getDoubleAttribute("x"),
				this.pointHandler.getDoubleAttribute("y")
			));
		}
	}
	
	/**
	 * Retrieves the current list of points
	 */
	public LinkedObjectList getPoints() {
		return points;
	}
	
	/**
	 * Service method that will always return the current list of points
	 * 
	 * @see #getPoints
	 */ 
	public Object getContent() {
		return points;
	}
	
} // PolylineHandler
