/*
 * Byte side codes; ConnectorRouter picks one per flag and hands it to Strategy.
 */
package app.layout;

public interface Side {
	public static final byte NONE = 0;
	public static final byte LEFT = 1;
	public static final byte RIGHT = 3;
	public static final byte CENTER = 2;
}
