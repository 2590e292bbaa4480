package app.util;

/**
 * Receives lower and upper limits, each set on its own.
 */
public interface DoubleSink {

	/**
	 * Set new lower limit in the sink.
	 * 
	 * @param newValue an assigned lower limit value.
	 */
	void setLower(final double newValue);
	
	/**
	 * Set new upper limit in the sink.
	 *
	 * @param newValue an assigned upper limit value.
	 */
	void setUpper(final double newValue);	
}
