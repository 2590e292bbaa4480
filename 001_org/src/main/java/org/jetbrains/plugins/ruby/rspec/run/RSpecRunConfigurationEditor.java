/*
 * Builds one vertical Swing panel that holds every setting of an RSpec run. The panel stacks, in
 * order: the test kind box, the folder field, the mask field, the script field, the example field,
 * the runner options, the custom runner box and path, the --backtrace and --drb boxes, and last
 * the shared Ruby parameters panel. resetEditorFrom copies each setting of a configuration into
 * these widgets, and applyEditorTo writes them back with text trimmed. The shared parameters are
 * handed to RubyCommonRunParamsEditor in both directions. createEditor only returns the panel the
 * constructor filled, so all widgets exist before either copy method runs.
 */
package org.jetbrains.plugins.ruby.rspec.run;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.RawCommandLineEditor;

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

/** Edits an RSpec configuration: a folder and mask or a spec script and example, the runner and its options. */
public class RSpecRunConfigurationEditor extends SettingsEditor<RSpecRunConfiguration> {
  private final JPanel panel = new JPanel();
  /**
   * Offers only these two kinds, so applyEditorTo can write back only one of them.
   */
  private final JComboBox testTypeBox = new JComboBox(new Object[]{AbstractRubyRunConfiguration.TestType.ALL_IN_FOLDER, AbstractRubyRunConfiguration.TestType.TEST_SCRIPT});
  private final TextFieldWithBrowseButton folderField;
  private final JTextField maskField;
  private final TextFieldWithBrowseButton scriptField;
  private final JTextField exampleField;
  private final RawCommandLineEditor runnerOptionsEditor;
  private final JCheckBox customRunnerBox = new JCheckBox(RBundle.message("run.configuration.rspec.custom.runner"));
  private final TextFieldWithBrowseButton customRunnerField;
  private final JCheckBox backtraceBox = new JCheckBox("--backtrace");
  private final JCheckBox drbBox = new JCheckBox("--drb");
  private final RubyCommonRunParamsEditor commonParamsEditor;

  public RSpecRunConfigurationEditor(Project project, RSpecRunConfiguration config) {
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(testTypeBox);
    // Each RunConfigurationUIUtil factory returns the labelled wrapper that goes into the panel
    // and hands back the inner field through the Ref. The field can therefore be read from the Ref
    // only after the factory call, as on the line that follows each call.
    final Ref<TextFieldWithBrowseButton> folderRef = new Ref<TextFieldWithBrowseButton>();
    panel.add(RunConfigurationUIUtil.createTestFolderComponent(folderRef));
    folderField = folderRef.get();
    // The folder field's browse button gets a chooser titled with the bundle's folder message;
    // script and custom runner fields get file choosers below.
    RunConfigurationUIUtil.addFolderChooser(RBundle.message("run.configuration.messages.folder.path"), folderField, project);
    final Ref<JTextField> maskRef = new Ref<JTextField>();
    panel.add(RunConfigurationUIUtil.createTextFieldLabeledComponent(maskRef, RBundle.message("run.configuration.test.file.mask")));
    maskField = maskRef.get();
    final Ref<TextFieldWithBrowseButton> scriptRef = new Ref<TextFieldWithBrowseButton>();
    panel.add(RunConfigurationUIUtil.createScriptPathComponent(scriptRef, RBundle.message("run.configuration.test.script.path")));
    scriptField = scriptRef.get();
    RunConfigurationUIUtil.addFileChooser(RBundle.message("run.configuration.messages.select.ruby.scipt.path"), scriptField, project);
    final Ref<JTextField> exampleRef = new Ref<JTextField>();
    panel.add(RunConfigurationUIUtil.createTextFieldLabeledComponent(exampleRef, RBundle.message("run.configuration.rspec.example")));
    exampleField = exampleRef.get();
    final Ref<RawCommandLineEditor> optionsRef = new Ref<RawCommandLineEditor>();
    panel.add(RunConfigurationUIUtil.createRunnerOptionsComponent(optionsRef));
    runnerOptionsEditor = optionsRef.get();
    // The check box stands alone and serves as the label of the runner path field added after it,
    // which is built directly rather than through a labelled factory.
    panel.add(customRunnerBox);
    customRunnerField = new TextFieldWithBrowseButton();
    RunConfigurationUIUtil.addFileChooser(RBundle.message("run.configuration.rspec.custom.runner"), customRunnerField, project);
    panel.add(customRunnerField);
    panel.add(backtraceBox);
    panel.add(drbBox);
    // Built from the configuration given to the constructor; its main panel is appended last,
    // below the RSpec options.
    commonParamsEditor = new RubyCommonRunParamsEditor(config);
    panel.add(commonParamsEditor.getMainPanel());
  }

  /**
   * Fills every widget from the configuration, RSpec fields first and then the shared parameters.
   */
  protected void resetEditorFrom(RSpecRunConfiguration config) {
    testTypeBox.setSelectedItem(config.getTestType());
    folderField.setText(config.getTestsFolderPath());
    maskField.setText(config.getTestFileMask());
    scriptField.setText(config.getTestScriptPath());
    exampleField.setText(config.getExampleNameFilter());
    runnerOptionsEditor.setText(config.getRunnerOptions());
    // The box and the path are set independently, so a stored path is shown even when the custom
    // runner is off.
    customRunnerBox.setSelected(config.shouldUseCustomSpecRunner());
    customRunnerField.setText(config.getCustomSpecsRunnerPath());
    backtraceBox.setSelected(config.isBacktraceEnabled());
    drbBox.setSelected(config.isDrbEnabled());
    commonParamsEditor.resetEditorFrom(config);
  }

  /**
   * Writes each widget back, trimming text, so "  spec/models  " is stored as "spec/models". The
   * cast holds because the combo box holds only TestType values. The custom runner path is stored
   * even when its box is cleared, so turning the box back on keeps the earlier path.
   */
  protected void applyEditorTo(RSpecRunConfiguration config) {
    config.setTestType((AbstractRubyRunConfiguration.TestType)testTypeBox.getSelectedItem());
    config.setTestsFolderPath(folderField.getText().trim());
    config.setTestFileMask(maskField.getText().trim());
    config.setTestScriptPath(scriptField.getText().trim());
    config.setExampleNameFilter(exampleField.getText().trim());
    config.setRunnerOptions(runnerOptionsEditor.getText().trim());
    config.setShouldUseCustomSpecRunner(customRunnerBox.isSelected());
    config.setCustomSpecsRunnerPath(customRunnerField.getText().trim());
    config.setBacktraceEnabled(backtraceBox.isSelected());
    config.setDrbEnabled(drbBox.isSelected());
    // The shared parameters are written last, after the RSpec fields.
    commonParamsEditor.applyEditorTo(config);
  }

  /**
   * Returns the same panel each time; no widgets are made here.
   */
  protected JComponent createEditor() {
    return panel;
  }
}
