/*
 * Input mode that moves the visible area of the view. A left drag pans directly by shifting the
 * view point against the mouse motion, scaled by zoom. A right press either opens the configured
 * popup or starts a 20 ms repeating timer that drives a Strategy panner. Right drags then feed
 * that panner until a release or deactivation stops and clears it.
 */
package app.diagram;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.Timer;

import app.util.Log;

public class NavigationTool  extends InputMode {
    
    /**
     * The mouse position and view point captured at press. Every drag measures from these, not
     * from the previous drag event.
     */
    private int dragStartX;
    private int dragStartY;
    private double startWorldX;
    private double startWorldY;
    private PopupMouseHandler popup;
    
    /**
     * Non-null only while a right-button pan runs; it is created and cleared together with
     * dragTimer.
     */
    private Strategy panner;
	private Timer dragTimer;
    
    public static boolean panEnabled;

    public NavigationTool(ShapeOwner canvas) {
		super(canvas);
		setName("NAVIGATION_MODE");
	}

        public NavigationTool() {
		super();
		setName("NAVIGATION_MODE");
	}
	
	/**
	 * Deactivation runs the superclass logic and ends any pan in progress. The cursor and hot
	 * spot are set only on activation.
	 */
	public void setActive(boolean b) {
		super.setActive(b);
		if (!b) {
			if (dragTimer != null) {
				dragTimer.stop();
				panner.finish();
				dragTimer = null;
				panner = null;
			}
			return;
		}
		view.setViewFlags(21,31);
		view.setViewCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		view.refresh();
	}
	
    public PopupMouseHandler getPopup() {
		return popup;
    }
    
	
    public void setPopup(PopupMouseHandler popup) {
    	Log.log("setting the popup");
    	this.popup = popup;
    }
    
	public void mousePressedLeft(double x, double y) {
		// Uses the inherited mouseX and mouseY instead of the x and y arguments, matching what
		// mouseDraggedLeft subtracts.
		dragStartX = mouseX;
		dragStartY = mouseY;
		
		Point2D p = view.getViewPoint();
		startWorldX = p.getX();
		startWorldY = p.getY();
		
		view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	public void mousePressedRight(double x, double y) {
		if (getPopup() == null) {
			dragStartX = mouseX;
			dragStartY = mouseY;
			panner = new Strategy(view, x, y);
			// The panner is the timer's listener, so it is called about every 20 ms while the
			// button is held. Coalescing merges ticks that queue up.
			dragTimer = new Timer(20, panner);
			dragTimer.setCoalesce(true);
			dragTimer.setDelay(20);
			dragTimer.setInitialDelay(20);
			dragTimer.setRepeats(true);
			panner.begin();
			dragTimer.start();

		} else {
			// popup is enabled
			firePopup(getPopup(), lastPressEvent, null, null);
		}
	}

	public void mouseReleasedRight(double x, double y) {
		if (getPopup() == null) {
			// A release with no pan running does nothing.
			if (dragTimer == null)
				return;
			dragTimer.stop();
			panner.finish();		
			dragTimer = null;
			panner = null;
		}
	}
	
    public void mouseReleasedLeft(double x, double y) {
	
		view.setViewCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
    
    public void mouseDraggedLeft(double x, double y) {
		double w = (view.getZoom());
		double dx = mouseX - dragStartX;
		double dy = mouseY - dragStartY;
		// With zoom 2 and a drag of 100 units right, dx/w is 50, so the view point x becomes
		// startWorldX minus 50.
		view.setViewPoint(startWorldX - dx/w, startWorldY - dy/w);
		view.refresh();
	}
	
	public void mouseDraggedRight(double x, double y) {
		// Skipped when no timer pan is running, for example when a popup is configured.
		if (panner != null) {
			double w = (view.getZoom());
			panner.pan((mouseX - dragStartX) / w, (mouseY - dragStartY) / w);
		}
	}
}
