package app.layout.force;

/**
 * Extends local forces from a force-directed algorithm with a global force to
 * keep the nodes in a finite bounded layout area.
 */
public class BoundedLayoutForce
		implements Constraint
{
	/**
	 * Sets the mass of the central body and uses it as global force.
	 * 
	 * @param m
	 */
	public void setMass(double m)
	{
		massModel.setMass(m);
		// Every setter replaces the single global force, so only the most recent bound or mass is
		// in effect.
		RouterOptions model = new RouterOptions(massModel,
				RouterOptions.MODE_DEFAULT, 0, 1000);
		model.setWeight(0.1);
		force = model;
	}

	/**
	 * Sets the bounds of the layout to be contained in a rectangle with the
	 * given upper left corner and size, extended by a margin.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setRectangleBounds(double x, double y, double width,
			double height)
	{
		// Invalid sizes are rejected before any state changes, so the previous force stays in
		// effect.
		if (width <= 0 || height <= 0)
			throw new IllegalArgumentException("Width and height must be > 0");

		// Margin is a third of the shorter side, clamped to [10, 50]. With width 90 and height 300
		// it is 30, so x=0 expands to span -30..120.
		double margin = Math.max(10, Math.min(50, Math.min(width,height) / 3));
		boundary.setBounds(x-margin, y-margin,
				width+2*margin, height+2*margin);
		boundary.setMargin(margin);
		RouterOptions model = new RouterOptions(boundary,
				RouterOptions.MODE_CLAMP, 0, 1);
		model.setWeight(1);
		force = model;
	}

	/**
	 * Sets the bounds of the layout to an anchoring field around the center
	 * of the rectangle with the given upper left corner and size.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setCenteredRectangleBounds(double x, double y,
			double width, double height)
	{
		if (width <= 0 || height <= 0)
			throw new IllegalArgumentException("width and height must be > 0");

		double margin = Math.max(10, Math.min(50, Math.min(width/3, height/3)));
		anchorField.setRadius(margin);
		anchorField.setCenter(new Vector3(x + width * 0.5,
				y + height * 0.5, 0));
		// Offsets are the half sizes reduced by the margin. With width 90 and margin 30, offsetX
		// is 15.
		anchorField.setOffsetX(width * 0.5 - margin);
		anchorField.setOffsetY(height * 0.5 - margin);

		RouterOptions model = new RouterOptions(anchorField,
				RouterOptions.MODE_CLAMP, 0, 1);
		model.setWeight(1);
		force = model;
	}

	/**
	 * Bounds the layout to be contained in a circle whose center is in the
	 * given point and which has the given r.
	 * 
	 * @param centerX
	 * @param centerY
	 * @param r
	 */
	public void setCircularBounds(double centerX, double centerY, double r)
	{
		if (r <= 0)
			throw new IllegalArgumentException("Radius must be > 0");

		// With r=300 the margin is 50, giving a well radius of 350 and a strength of 50.
		double margin = Math.max(10, Math.min(50, r/3));

		gravityWell.setCenter(new Vector3(centerX, centerY, 0));
		gravityWell.setRadius(r+margin);
		gravityWell.setStrength(margin);

		RouterOptions model = new RouterOptions(gravityWell,
				RouterOptions.MODE_CLAMP, 0, 1);
		model.setWeight(1);
		force = model;

	}

	/**
	 * Removes all global forces from this model.
	 */
	public void clear()
	{
		force = null;
	}


	/** Current global force */
	private Constraint force;

	/** Central mass used by {@link #setMass(double)} */
	private EdgeEnd massModel = new EdgeEnd(1);

	/** Rectangular boundary used by {@link #setRectangleBounds(double, double, double, double)} */
	private LabelRecord boundary = new LabelRecord(0, 0, 500, 500, 50);

	private Resources anchorField = new Resources();

	private GravityWell gravityWell = new GravityWell();

	public static int instanceCount;

	public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator)
	{
		// With no global force set, the accumulator is returned unchanged.
		if(force==null)
			return accumulator;
		return force.apply(state, context, accumulator);
	}
}
