package app.util;

/**
 * Supplies one double value on demand.
 */
public interface DoubleSource {

	/**
	 * Return double value from the source.
	 * 
	 *  @return a 64-bit-wide IEEE double. 
	 */	
	double getValue(); 
}
