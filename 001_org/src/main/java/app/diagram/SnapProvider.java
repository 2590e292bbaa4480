package app.diagram;

import app.table.DataProvider2;
import app.util.AbstractDataMap;
import app.layout.GraphKeys;
import app.layout.NodeBounds;
import app.geometry.Point2;
import app.table.Edge2;
import java.awt.geom.Point2D;

/**
 * A provider that hands out a boundary snapper for edges, used to
 * snap edge endpoints to the boundary of the shapes they are attached to.
 */
public class SnapProvider extends AbstractDataMap implements DataProvider2 {

	private BoundarySnapper snapper;

	public SnapProvider(DiagramGraph drawing, boolean snapToEnds) {
		// This constructor always turns inside snapping on.
		this(drawing, true, snapToEnds);
	}
	/**
	 * Create one of these for the given drawing.
	 */
	public SnapProvider(DiagramGraph drawing, boolean snapInside, boolean snapToEnds) {
		if (drawing==null) throw new NullPointerException();
		snapper=new BoundarySnapper(drawing, snapInside, snapToEnds);
	}
	
	/**
	 * Return the shared snapper, set up for the given Edge2, or null
	 * if the given object is not an Edge2.
	 */
	public Object get(Object o) {
		if (!(o instanceof Edge2)) return null;
		Edge2 e=(Edge2)o;
		// The same snapper is returned for every edge, so each call retargets it and any snapper
		// handed out earlier now works on this edge.
		snapper.target=e;
		return snapper;
	}

	public static int instances=0;
	/**
	 * A shared snapper instance; the edge it works on is set by get.
	 */
	static final class BoundarySnapper implements GraphKeys {
		private DiagramGraph drawing;
		private boolean snapToEnds, snapInside;
		
		public BoundarySnapper(DiagramGraph drawing, boolean snapInside, boolean snapToEnds) {
			this.drawing=drawing;
			this.snapToEnds=snapToEnds;
			this.snapInside=snapInside;
		}

		Edge2 target;
		
		/**
		 * Vector snapping to boundary.
		 * <p>
		 * Returns an offset vector from the center of the shape at the
		 * chosen end of the current edge to a point on its boundary, found
		 * by walking along (ddx, ddy) from near the given offset. Returns the
		 * given offset if no boundary point is found, and null if the offset
		 * point lies inside the shape, the sizes differ from the given bounds,
		 * or nothing is hit and inside snapping is off.
		 */
		public Point2 snapToBoundary(NodeBounds n, double dx, double dy, double ddx, double ddy){
			
			// When snapToEnds is true the source shape is used, otherwise the target shape.
			Shape3 box=snapToEnds ? 
				drawing.getRealizer(target.source()) : drawing.getRealizer(target.target());
			
			double x=box.getCenterX();
			double y=box.getCenterY();
			
			if (box.containsPoint(x+dx, y+dy)) return null;
			if (box.getWidth()!=n.getWidth()) return null;
			if (box.getHeight()!=n.getHeight()) return null;
			
			// The walk starts five steps back along (ddx, ddy) from the offset point. For example,
			// dx=20 and ddx=1 start it at x+15.
			double xx=(x+dx)-(5.0*ddx);
			double yy=(y+dy)-(5.0*ddy);
			// The walk runs at most 2*M steps. A 40x30 shape gives M=50, so up to 100 steps.
			double M=10+Math.max(box.getWidth(), box.getHeight());
			double j=x;
			double k=y;
			// walk along the direction until the first point inside the shape
			for (double i=0.0; i<2.0*M; i++) {
					double xxx=xx+(ddx*i);
					double yyy=yy+(ddy*i);
					if (box.containsPoint(xxx,yyy)) {
						j=xxx;k=yyy;
						// Backing off two steps leaves (xx, yy) outside the shape, so the segment
						// from (j, k) crosses the boundary.
						xx=xxx-(2*ddx);
						yy=yyy-(2*ddy);
						break;
					}
			}

			// If the walk never hits the shape, (j, k) is still the centre, so this branch also
			// runs when the centre lies inside.
			if (box.containsPoint(j,k)) {
				if (box.findSegmentIntersection(j, k,   xx, yy,   hitP)) {
					return new Point2(hitP.x-x, hitP.y-y);
				} else {
					return new Point2(dx, dy);
				}
			} else if (!snapInside) return null;
				
			if (box.findIntersection(x,y,  xx,yy,   hitP))
				return new Point2(hitP.x-x, hitP.y-y);
			return new Point2(dx, dy);
		}

		/** Reused holder for the computed boundary point. */
		Point2D.Double hitP=new Point2D.Double();
	}
	
}
