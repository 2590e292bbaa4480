package app.util;

/**
 * Supplies a lower and an upper limit as doubles.
 */
public interface DoublePairSource {
	
	/**
	 *  Return lower limit value from source.
	 * 
	 @return a 64-bit-wide IEEE double.
	 */
	double getMin();
	
	/**
	 * Return upper limit value from source.
	 * 
	 * @return a 64-bit-wide IEEE double.
	 */
	double getMax();
	
}
