package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** The options form of one generator in the generate dialog: it shows the saved options and turns its fields into the generator's arguments. */
public interface GeneratorPanel {
  void initPanel(GeneratorOptions options);

  JPanel getContent();

  /** The free-text input that the dialog's validator checks; null for none. */
  String getDataToValidate();

  String getGeneratorArgs();

  JComponent getPreferredFocusedComponent();

  void saveSettings(Project project);
}
