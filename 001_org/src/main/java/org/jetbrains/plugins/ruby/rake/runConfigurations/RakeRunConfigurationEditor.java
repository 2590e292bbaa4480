/*
 * A settings form for a rake configuration. The constructor lays out the task field, the argument
 * editor, three rake option checkboxes and the shared Ruby parameters panel in one vertical
 * column. resetEditorFrom copies a configuration into these widgets. applyEditorTo copies them
 * back, trimming the text fields, and both pass the common parameters to RubyCommonRunParamsEditor
 * after the rake fields.
 */
package org.jetbrains.plugins.ruby.rake.runConfigurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.RawCommandLineEditor;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;

/** Edits a rake configuration: the task, its arguments, rake's options, and the common run parameters. */
public class RakeRunConfigurationEditor extends SettingsEditor<RakeRunConfiguration> {
  private final JPanel panel = new JPanel();
  private final JTextField taskNameField;
  private final RawCommandLineEditor taskArgsEditor;
  private final JCheckBox traceBox = new JCheckBox(RBundle.message("run.configuration.rake.option.trace"));
  private final JCheckBox dryRunBox = new JCheckBox(RBundle.message("run.configuration.rake.option.dryrun"));
  private final JCheckBox prereqsBox = new JCheckBox(RBundle.message("run.configuration.rake.option.prereqs"));
  private final RubyCommonRunParamsEditor commonParamsEditor;

  public RakeRunConfigurationEditor(Project project, RakeRunConfiguration config) {
    // RunConfigurationUIUtil returns the labeled wrapper and hands out the inner text field
    // through the Ref. The field can only be read from the Ref after the call, and it is kept so
    // reset and apply can reach it.
    final Ref<JTextField> taskNameRef = new Ref<JTextField>();
    final LabeledComponent taskName = RunConfigurationUIUtil.createTextFieldLabeledComponent(taskNameRef, RBundle.message("run.configuration.rake.task.name"));
    taskNameField = taskNameRef.get();
    final Ref<RawCommandLineEditor> taskArgsRef = new Ref<RawCommandLineEditor>();
    final LabeledComponent taskArgs = RunConfigurationUIUtil.createRawEditorComponent(taskArgsRef,
      RBundle.message("run.configuration.rake.edit.task.args"), RBundle.message("run.configuration.rake.task.args"));
    taskArgsEditor = taskArgsRef.get();
    // The common editor is built from the configuration given to the constructor. Later reset and
    // apply calls pass whichever configuration the framework supplies.
    commonParamsEditor = new RubyCommonRunParamsEditor(config);
    // Y_AXIS stacks the children top to bottom in the order of the add calls below.
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(taskName);
    panel.add(taskArgs);
    panel.add(traceBox);
    panel.add(dryRunBox);
    panel.add(prereqsBox);
    panel.add(commonParamsEditor.getMainPanel());
  }

  protected void resetEditorFrom(RakeRunConfiguration config) {
    taskNameField.setText(config.getTaskName());
    taskArgsEditor.setText(config.getTaskArgs());
    traceBox.setSelected(config.isOptionTraceEnabled());
    dryRunBox.setSelected(config.isOptionDryrunEnabled());
    prereqsBox.setSelected(config.isOptionPrereqsEnabled());
    commonParamsEditor.resetEditorFrom(config);
  }

  protected void applyEditorTo(RakeRunConfiguration config) {
    // Trimming matters because findExistingRakeRunConfFor compares task names with equals. Typing
    // " db:migrate " is stored as "db:migrate" and so matches the configuration that runRakeTask
    // looks up.
    config.setTaskName(taskNameField.getText().trim());
    config.setTaskArgs(taskArgsEditor.getText().trim());
    config.setOptionTrace(traceBox.isSelected());
    config.setOptionDryrun(dryRunBox.isSelected());
    config.setOptionPrereqs(prereqsBox.isSelected());
    commonParamsEditor.applyEditorTo(config);
  }

  /**
   * Returns the one panel built in the constructor, not a new component per call.
   */
  protected JComponent createEditor() {
    return panel;
  }
}
