package app.util;

/**
 ** Element-processing callback using a single {@code double} as input.
 **
 **/

public interface DoubleCallback {

	/**
	 * Called once per element with a primitive double.
	 */
	public void accept(double value);

	} // DoubleCallback
