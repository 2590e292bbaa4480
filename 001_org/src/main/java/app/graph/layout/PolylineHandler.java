package app.graph.layout;

import app.geometry.Point2;
import app.table.NodeList3;

/**
 * A handler implementation for the polyline element.
 */
public class PolylineHandler extends ElementHandler {

	public static boolean enabled = false;
	
	private ElementHandler pointHandler;
	private NodeList3 points;
	
	public PolylineHandler() {
		super();
		pointHandler = new ElementHandler();
		addHandler("point", pointHandler);
	}

	public void reset() {
		super.reset();
		points = new NodeList3();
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
	public NodeList3 getPoints() {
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
