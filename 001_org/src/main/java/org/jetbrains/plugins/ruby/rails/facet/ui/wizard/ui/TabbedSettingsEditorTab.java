package org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui;

import javax.swing.JComponent;

/** A tab of a tabbed settings dialog: its title, its form, and how the form is applied to the settings. */
public interface TabbedSettingsEditorTab {
  String getTabName();

  JComponent getComponent();

  /** Writes the form into the settings; called when the dialog is closed with OK. */
  void apply();
}
