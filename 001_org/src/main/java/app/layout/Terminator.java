/*
 * A Layouter2 that also keeps a parent Layouter2, set and read through accessors.
 */
package app.layout;

public interface Terminator extends Layouter2 {
	public void setParent(Layouter2 vm);

	public Layouter2 getParent();
}
