/*
 * Wraps a value ordered either by its own natural order or by a comparator, along with
 * non-negative bounds and spread, a threshold, and scale, offset and index that only this package
 * can set. Several checks in the constructors and setters apply only while ControlFlags.state is
 * zero.
 */
package app.graph.layout.edges;

import java.util.Comparator;

/**
 * Holds a value together with bounds, spread, scale, offset and index.
 * Entries are ordered by their values, using the comparator if one is set.
 */
public class SortableEntry implements Comparable
{
	private Object value;
	private Comparator comparator;
	private double threshold;
	private double lowerBound, upperBound;
	private double spread;
	private double scale, offset;
	private int index;
	private int rank;
	public static boolean enabled;

	/**
	 * With a nonzero state this constructor stores nothing, leaving value and comparator null.
	 */
	public SortableEntry (Comparable value)
	{
		if (ControlFlags.state == 0) {
			if (value == null) {
				throw new NullPointerException ();
			}

			this.value = value;
			this.comparator = null;
		}
	}
	
	public SortableEntry (Object value, Comparator c)
	{
		boolean needbreak = ControlFlags.state != 0;
		Object test = value;
		if (!needbreak) {
			if (test == null) {
				throw new NullPointerException ();
			} else {
				test = value;
			}
		}
		// A value without a natural order is accepted only when a comparator is given.
		if (!(test instanceof Comparable) && c == null) {
			throw new NullPointerException ();
		}
		this.value = value;
		this.comparator = c;
	}
	
	public void setValue (Object value)
	{
		if (ControlFlags.state == 0) {
			if (getComparator () == null) {
				if (!(value instanceof Comparable))
					throw new IllegalArgumentException ("Object must be Comparable if no comparator is set!");
			}
		}
		this.value = value;
	}
	
	public Object getValue ()
	{
		return value;
	}
	
	/**
	 * Sets the threshold, which must lie between 0 and 1.
	 */
	public void setThreshold (double threshold)
	{
		if (ControlFlags.state == 0) {
			if (threshold < 0 ||  threshold > 1) {
				throw new IllegalArgumentException ();
			}
		} else if (!(threshold <= 0)) {
			throw new IllegalArgumentException ();
		}
		this.threshold = threshold;
	}
	
	/**
	 * @return the threshold, a value between 0 and 1
	 */
	public double getThreshold ()
	{
		return threshold;
	}
	
	public void setComparator (Comparator newValue)
	{
		// Unlike the two-argument constructor, this setter does not accept null, so an existing
		// comparator cannot be cleared.
		if (newValue == null)
			throw new NullPointerException ();
		this.comparator = newValue;
	}
	
	public Comparator getComparator ()
	{
		return this.comparator;
	}
	
	public double getLowerBound ()
	{
		return lowerBound;
	}
	
	public void setLowerBound (double lowerBound)
	{
		// Lower bound, upper bound and spread each reject negatives but are not checked against
		// one another.
		if (lowerBound < 0)
			throw new IllegalArgumentException ();
		this.lowerBound = lowerBound;
	}

	public double getUpperBound ()
	{
		return upperBound;
	}
	public double getSpread ()
	{
		return spread;
	}
	
	public void setUpperBound (double upperBound)
	{
		if (upperBound < 0)
			 throw new IllegalArgumentException ();
		this.upperBound = upperBound;
	}
	
	public void setSpread (double spread)
	{
		if (spread < 0)
			 throw new IllegalArgumentException ();
		this.spread = spread;
	}

	void setScale (double scale)
	{
		this.scale = scale;
	}
	
	public double getScale ()
	{
		return scale;
	}
	
	void setOffset (double offset)
	{
		this.offset = offset;
	}
	
	public double getOffset ()
	{
		return offset;
	}
	
	void setIndex (int value)
	{
		this.index = value;
	}
	
	public int getIndex ()
	{
		return index;
	}

	/**
	 * Without a comparator the values compare by natural order, e.g. Integer 3 against 5 gives a
	 * negative result; the argument must itself be a SortableEntry or the cast fails.
	 */
	public int compareTo (Object rhs)
	{
		SortableEntry other = (SortableEntry)rhs;
		boolean wantava = ControlFlags.state != 0;
		Comparator comp = getComparator ();
		if (!wantava) {
			if (comp == null) {
				return ((Comparable) getValue ()).compareTo (other.getValue ());
			}
		}
		return comp.compare (getValue (), other.getValue ());
	}
}
