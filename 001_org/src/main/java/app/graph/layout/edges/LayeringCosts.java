package app.graph.layout.edges;

/**
 * Weight and mode configuration used during layering.
 */
public class LayeringCosts {
	/**
	 * The weights, indexed 0 to 3.
	 */
	private double[] weights = { 0.5, 0.5, 0.5, 0.5 };
	/**
	 * A value between 0 and 1, see {@link #setRatio(double)}.
	 */
	private double ratio = 0.5;
	/**
	 * Offset and spacing have no range check, so any double is stored, including negative values
	 * and NaN.
	 */
	private double offset = 0.0d;
	/**
	 * One of the values 0 to 3, see {@link #setMode(byte)}.
	 */
	private byte mode = 2;
	private double spacing = 5.0;

	/**
	 * CODE_0 is the value 0 that setMode accepts alongside MODE_1 to MODE_3.
	 */
	public static final byte CODE_0 = 0;
	public static final byte MODE_1 = 1;
	public static final byte MODE_2 = 2;
	public static final byte MODE_3 = 3;

	public static boolean enabled;

	/**
	 * Sets the weight at the given index.
	 * @param ind the index of the weight, 0 to 3
	 * @param w the weight value
	 */
	public void setWeight(int ind, double w) {
		// The index must be 0 to 3, or the array access throws ArrayIndexOutOfBoundsException. The
		// weight itself is not checked.
		weights[ind] = w;
	}

	/**
	 * Puts the same weight to each of the items.
	 * @param w the weight value to set
	 * @see #setWeight(int,double)
	 */
	public void setAllWeights(double w) {
		// The bound 4 matches the length of the weights array.
		for (int i = 0; i < 4; i++) {
			setWeight(i, w);
		}
	}

	/**
	 * Returns the weight at the given index.
	 * @see #setWeight(int,double)
	 */
	public double getWeight(int ind) {
		return weights[ind];
	}

	/**
	 * Sets the ratio.
	 * @param ratio a value between <code>0.0</code> and <code>1.0</code>
	 * @throws IllegalArgumentException if the value is out of that range
	 */
	public void setRatio(double ratio) {
		// Both bounds are inclusive. NaN fails both comparisons and is accepted.
		if (ratio < 0 || ratio > 1)
			throw new IllegalArgumentException();
		this.ratio = ratio;
	}

	/**
	 * Returns the current ratio.
	 * @see #setRatio(double)
	 */
	public double getRatio() {
		return ratio;
	}

	/**
	 * Sets the mode.
	 * @param mode one of {@link #CODE_0}, {@link #MODE_1}, {@link #MODE_2} or
	 * {@link #MODE_3}
	 * @throws IllegalArgumentException for any other value
	 */
	public void setMode(byte mode) {
		// Accepts exactly the four constants. The default 2 equals MODE_2.
		if (mode < 0 || mode > 3)
			throw new IllegalArgumentException();
		this.mode = mode;
	}

	/**
	 * Returns the mode.
	 * @see #setMode(byte)
	 */
	public byte getMode() {
		return mode;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public double getOffset() {
		return offset;
	}

	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	public double getSpacing() {
		return spacing;
	}



}
