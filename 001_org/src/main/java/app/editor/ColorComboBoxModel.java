package app.editor;

import java.awt.Color;

import javax.swing.MutableComboBoxModel;

/**
 * An extension to {@link MutableComboBoxModel} that allows access to the 
 * colors in the model as a set of colors.
 */
interface ColorComboBoxModel extends MutableComboBoxModel {
	
	/**
	 * These are typed color accessors added beside the untyped element methods of
	 * MutableComboBoxModel.
	 */
	public int getColorCount();

	public void setColorAt(int index, Color color);

	public int indexOfColor(Color color);

	public void addColor(Color color);
}
