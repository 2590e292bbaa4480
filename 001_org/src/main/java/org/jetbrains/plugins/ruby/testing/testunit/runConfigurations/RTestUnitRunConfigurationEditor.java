/*
 * Edits Test::Unit run configurations in one vertical panel. The panel stacks a test type box, a
 * folder field, a file mask, a script field, a class name, a method name, the smart-check box and
 * the common Ruby run parameters. resetEditorFrom copies a configuration into the fields.
 * applyEditorTo copies the fields back, trimming every text. Both delegate the common parameters
 * to RubyCommonRunParamsEditor. Every field stays shown whichever test type is chosen.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Ref;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;

/**
 * Edits a Test::Unit configuration: what runs (a folder's tests by file mask, a script, a class
 * of it or one test method), and the common run parameters.
 */
public class RTestUnitRunConfigurationEditor extends SettingsEditor<RTestUnitRunConfiguration> {
  private final JPanel panel = new JPanel();
  /**
   * The box holds the TestType constants themselves, so applyEditorTo can cast the selected item
   * straight back.
   */
  private final JComboBox testTypeBox = new JComboBox(AbstractRubyRunConfiguration.TestType.values());
  private final TextFieldWithBrowseButton folderField;
  private final JTextField fileMaskField;
  private final TextFieldWithBrowseButton scriptField;
  private final JTextField classNameField;
  private final JTextField methodNameField;
  private final JCheckBox smartCheckDisabledBox = new JCheckBox(RBundle.message("run.configuration.test.smart.check.disabled"));
  private final RubyCommonRunParamsEditor commonParamsEditor;

  public RTestUnitRunConfigurationEditor(Project project, RTestUnitRunConfiguration config) {
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(testTypeBox);
    // Each RunConfigurationUIUtil builder returns the whole labelled component for the panel and
    // passes the inner field out through a Ref. That field can be read only after the call, as
    // each pair here does.
    final Ref<TextFieldWithBrowseButton> folderRef = new Ref<TextFieldWithBrowseButton>();
    panel.add(RunConfigurationUIUtil.createTestFolderComponent(folderRef));
    folderField = folderRef.get();
    // The folder chooser is attached to the field taken from the Ref, so it has to come after
    // folderField is assigned.
    RunConfigurationUIUtil.addFolderChooser(RBundle.message("run.configuration.messages.folder.path"), folderField, project);
    final Ref<JTextField> maskRef = new Ref<JTextField>();
    panel.add(RunConfigurationUIUtil.createTextFieldLabeledComponent(maskRef, RBundle.message("run.configuration.test.file.mask")));
    fileMaskField = maskRef.get();
    final Ref<TextFieldWithBrowseButton> scriptRef = new Ref<TextFieldWithBrowseButton>();
    panel.add(RunConfigurationUIUtil.createScriptPathComponent(scriptRef, RBundle.message("run.configuration.test.script.path")));
    scriptField = scriptRef.get();
    // The script field gets a file chooser, while the folder field above gets a folder chooser.
    RunConfigurationUIUtil.addFileChooser(RBundle.message("run.configuration.messages.select.ruby.scipt.path"), scriptField, project);
    final Ref<JTextField> classRef = new Ref<JTextField>();
    panel.add(RunConfigurationUIUtil.createTextFieldLabeledComponent(classRef, RBundle.message("run.configuration.test.class.name")));
    classNameField = classRef.get();
    final Ref<JTextField> methodRef = new Ref<JTextField>();
    panel.add(RunConfigurationUIUtil.createTextFieldLabeledComponent(methodRef, RBundle.message("run.configuration.test.method.name")));
    methodNameField = methodRef.get();
    panel.add(smartCheckDisabledBox);
    // The common editor is built from the constructor's configuration; later reset and apply calls
    // pass their own configuration to it.
    commonParamsEditor = new RubyCommonRunParamsEditor(config);
    panel.add(commonParamsEditor.getMainPanel());
  }

  protected void resetEditorFrom(RTestUnitRunConfiguration config) {
    // Every TestType constant is in the box, so any type the configuration holds can be selected.
    testTypeBox.setSelectedItem(config.getTestType());
    folderField.setText(config.getTestsFolderPath());
    fileMaskField.setText(config.getTestFileMask());
    scriptField.setText(config.getTestScriptPath());
    classNameField.setText(config.getTestQualifiedClassName());
    methodNameField.setText(config.getTestMethodName());
    smartCheckDisabledBox.setSelected(config.isSmartCheckDisabled());
    commonParamsEditor.resetEditorFrom(config);
  }

  protected void applyEditorTo(RTestUnitRunConfiguration config) {
    config.setTestType((AbstractRubyRunConfiguration.TestType)testTypeBox.getSelectedItem());
    // Text fields never give null, so the configuration always receives strings, trimmed and
    // possibly empty; for example, " lib/test " is stored as "lib/test".
    config.setTestsFolderPath(folderField.getText().trim());
    config.setTestFileMask(fileMaskField.getText().trim());
    config.setTestScriptPath(scriptField.getText().trim());
    config.setTestQualifiedClassName(classNameField.getText().trim());
    config.setTestMethodName(methodNameField.getText().trim());
    config.setSmartCheckDisabled(smartCheckDisabledBox.isSelected());
    // The common parameters are applied after the Test::Unit fields.
    commonParamsEditor.applyEditorTo(config);
  }

  /**
   * The panel is built once in the constructor, so createEditor returns that same panel on every
   * call.
   */
  protected JComponent createEditor() {
    return panel;
  }
}
