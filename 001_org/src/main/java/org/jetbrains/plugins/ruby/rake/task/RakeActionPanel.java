package org.jetbrains.plugins.ruby.rake.task;

import org.jetbrains.plugins.ruby.rake.runConfigurations.RakeRunConfiguration;

/** The form of the "run rake task" dialog: what the user chose there goes into the task's configuration. */
public interface RakeActionPanel {
  void applyTo(RakeRunConfiguration configuration);

  /** The form's component, shown in the dialog. */
  javax.swing.JComponent getPanel();
}
