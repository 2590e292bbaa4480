/*
 * Declares four integer phase constants, numbered consecutively from 0 to 3.
 */
package app.diagram;

public interface Phase
{
	public static final int PHASE_FIRST = 0;
	public static final int PHASE_SECOND = 1;
	public static final int PHASE_THIRD = 2;
	public static final int PHASE_FOURTH = 3;
}
