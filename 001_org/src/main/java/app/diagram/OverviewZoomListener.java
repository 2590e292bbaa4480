/*
 * Registers itself on the overview's component at construction and reacts only to events from a
 * GraphView.CanvasRenderer whose parent view has the client property Overview.AllowZooming set to
 * Boolean.TRUE; an absent property disables zooming.
 */
package app.diagram;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;

/**
 * Zooms the overview's graph view with the mouse wheel, keeping the
 * world point under the mouse in place.
 */

class OverviewZoomListener implements MouseWheelListener {
	
	OverviewView overview;
	

	public OverviewZoomListener(OverviewView op) {
		overview = op;
		overview.getComponent().addMouseWheelListener(this);
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		GraphView view = overview;
		Object host = e.getSource();
		if(!(host instanceof GraphView.CanvasRenderer))
			return;
		GraphView.CanvasRenderer screen = (GraphView.CanvasRenderer) host;
		GraphView view1 = (GraphView) screen.getParent();
        if(Boolean.TRUE.equals(view1.getClientProperty("Overview.AllowZooming"))) {
			
			double wx = screen.toWorldX(e.getX());
			double wy = screen.toWorldY(e.getY());
			double s = view.getZoom();
			int rot = 0;

			if (e.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
				rot = e.getWheelRotation();
			} else if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
				rot = e.getUnitsToScroll();
			}

		        if(rot != 0) {
			  Point2D vp = view.getViewPoint();
			        // Negative rotation zooms in by 1.25, positive rotation zooms out by the same
			        // factor.
			        if(rot <= 0)
				  view.setZoom(s * 1.25);
			        else
				  view.setZoom(s / 1.25);
			  double zx = screen.toWorldX(e.getX());
			  double zy = screen.toWorldY(e.getY());
			  // Compares the world point under the mouse before and after the zoom and shifts the
			  // view point by the difference, e.g. 100 before and 90 after moves the view point 10
			  // units so 100 is under the mouse again.
			  view.setViewPoint(vp.getX() + wx - zx, vp.getY() + wy - zy);
			  overview.setPaddedBounds(view);
			  view.refresh();
		        }
        }
        
	}

}
