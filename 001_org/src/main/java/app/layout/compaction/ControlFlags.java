package app.layout.compaction;

/** A matrix of ints, rows by columns, all 0 at first. */
public class ControlFlags {
	private final int[][] values;

	public ControlFlags(int rows, int columns) {
		values = new int[rows][columns];
	}

	public void set(int row, int column, int value) {
		values[row][column] = value;
	}

	public int get(int row, int column) {
		return values[row][column];
	}
}
