/*
 * Edits the shared lower bound with a spinner. createComponent loads the current setting,
 * isModified compares against it, apply writes the value back to the application service, and
 * reset reloads it. The spinner exists only between createComponent and disposeUIResources, and
 * the other methods need it.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.util.DuplocatorSettingsEditor;
import com.intellij.psi.css.CssBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** The CSS page of the duplicates settings: the lower bound of a block's cost. */
public class CssDuplocatorSettingsEditor implements DuplocatorSettingsEditor {
  private JSpinner myLowerBound;

  public JComponent createComponent() {
    // The range is 1 to 1000 in steps of 1; a stored bound outside that range makes the model
    // constructor throw.
    myLowerBound = new JSpinner(new SpinnerNumberModel(CssDuplocateSettings.getInstance().LOWER_BOUND, 1, 1000, 1));
    final JPanel panel = new JPanel();
    panel.add(new JLabel(CssBundle.message("duplicates.lower.bound")));
    panel.add(myLowerBound);
    return panel;
  }

  public boolean isModified() {
    // The Integer unboxes for !=, so numbers are compared, not objects.
    return (Integer)myLowerBound.getValue() != CssDuplocateSettings.getInstance().LOWER_BOUND;
  }

  public void apply() {
    CssDuplocateSettings.getInstance().LOWER_BOUND = (Integer)myLowerBound.getValue();
  }

  public void reset() {
    myLowerBound.setValue(CssDuplocateSettings.getInstance().LOWER_BOUND);
  }

  public void disposeUIResources() {
    myLowerBound = null;
  }
}
