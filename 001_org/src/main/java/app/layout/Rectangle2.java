/*
 * Mutable rectangle stored as its minimum corner plus width and height, read through the
 * NodeBounds getters and set by corner, centre or size.
 */
package app.layout;

import app.geometry.Point2;
import app.geometry.Size;

public class Rectangle2 implements NodeBounds {
protected double x,y,width, height;
	

	public static boolean enabled = false;
	
	public Rectangle2() {
	}

	public Rectangle2(NodeBounds rect) {
		this(rect.getX(), rect.getY(),rect.getWidth(),rect.getHeight());
	}

	public Rectangle2(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle2(Point2 position, Size size) {
		this(position.x,position.y,size.width,size.height);
	}

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}


	/**
	 * Uses the current size, so set the size first; width 10, height 4 and centre (5, 2) give
	 * corner (0, 0).
	 */
	public void setCenter(double cx, double cy) {
		this.x = cx - width / 2;
		this.y= cy - height / 2;
	}
	
	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}
	public double getHeight() {
		return this.height;
	}

	public double getWidth() {
		return this.width;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}
}
