package app.graph.layout.edges;

/**
 * Configuration option container that provides setters and getters for
 * common parameters used during layering.
 */
public class LayeringSettings {
	private double nodeSpacing = 10d;
	private double layerSpacing = 15d;
	private double portSpacing = 20d;
	private boolean reversed = false;
	/**
	 * The defaults for weight factor and threshold appear only here and in the setter docs.
	 */
	private double weightFactor = 0.3d;
	private double threshold = 10d;
	private boolean keepLayers = false;
	private boolean compact = false;
	/**
	 * This flag is static, so it is shared by every instance rather than being part of the
	 * settings.
	 */
	public static boolean debug = false;

	/**
	 * Sets the node spacing. Default value is 10.
	 * @param nodeSpacing the spacing to use
	 */
	public void setNodeSpacing(double nodeSpacing) {
		// None of the setters in this class validate their argument. Negative values and NaN are
		// stored unchanged.
		this.nodeSpacing = nodeSpacing;
	}

	/**
	 * Gets the node spacing.
	 * @see #setNodeSpacing(double)
	 */
	public double getNodeSpacing() {
		return nodeSpacing;
	}

	/**
	 * Sets the spacing between two layers. Default value is 15.
	 * @param layerSpacing the spacing to use
	 * @see #getLayerSpacing
	 */
	public void setLayerSpacing(double layerSpacing) {
		this.layerSpacing = layerSpacing;
	}

	/**
	 * Gets the spacing between two layers, see {@link #setLayerSpacing(double)}.
	 * @return the spacing to use
	 */
	public double getLayerSpacing() {
		return layerSpacing;
	}

	/**
	 * Sets the port spacing. Default value is 20.
	 * @param portSpacing the spacing to use
	 */
	public void setPortSpacing(double portSpacing) {
		this.portSpacing = portSpacing;
	}

	/**
	 * Gets the port spacing.
	 * @see #setPortSpacing(double)
	 */
	public double getPortSpacing() {
		return portSpacing;
	}

	/**
	 * Sets the threshold. Default value is 10.
	 * @param threshold the threshold to use
	 */
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	/**
	 * Gets the threshold.
	 * @see #setThreshold(double)
	 */
	public double getThreshold() {
		return threshold;
	}

	/**
	 * Sets the weight factor. Default value is 0.3.
	 * @param weightFactor the factor to use
	 */
	public void setWeightFactor(double weightFactor) {
		this.weightFactor = weightFactor;
	}

	/**
	 * Gets the weight factor.
	 * @see #setWeightFactor(double)
	 */
	public double getWeightFactor() {
		return weightFactor;
	}

	/**
	 * @return <code>false</code> by default
	 * @see #setKeepLayers(boolean)
	 */
	public boolean isKeepLayers() {
		return keepLayers;
	}

	/**
	 * The same applies to this setter. Defaults: keepLayers false, compact false, reversed false.
	 */
	public void setKeepLayers(boolean keepLayers) {
		this.keepLayers = keepLayers;
	}

	/**
	 * @return <code>false</code> by default
	 * @see #setCompact(boolean)
	 */
	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	/**
	 * Sets whether to use reverse ranking.
	 * @param reversed <code>true</code> indicates to use reverse ranking
	 */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	/**
	 * Gets the current setting whether reversed ranking is applied.
	 * @return <code>false</code> by default
	 */
	public boolean isReversed() {
		return reversed;
	}

}
