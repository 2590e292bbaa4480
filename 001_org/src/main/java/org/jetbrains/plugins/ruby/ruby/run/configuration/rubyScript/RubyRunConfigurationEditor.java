/*
 * Builds the settings form of a Ruby script configuration: a script path field with a file
 * chooser, a raw arguments editor, and the shared run parameter panel, stacked vertically.
 * resetEditorFrom copies the configuration into the fields, and applyEditorTo copies them back.
 * The path is shown in system-dependent form and stored in system-independent form.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript;

import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.ui.RawCommandLineEditor;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;

/** Edits a Ruby script configuration: the script, its arguments, and the common run parameters below. */
public class RubyRunConfigurationEditor extends SettingsEditor<RubyRunConfiguration> {
  private final JPanel panel = new JPanel();
  private final TextFieldWithBrowseButton scriptPathField;
  private final RawCommandLineEditor scriptArgsEditor;
  private final RubyCommonRunParamsEditor commonParamsEditor;

  public RubyRunConfigurationEditor(RubyRunConfiguration config) {
    // The helper builds the labeled component and hands back its inner text field through this
    // Ref, which is read just below.
    final Ref<TextFieldWithBrowseButton> scriptPathRef = new Ref<TextFieldWithBrowseButton>();
    final LabeledComponent scriptPath =
      RunConfigurationUIUtil.createScriptPathComponent(scriptPathRef, RBundle.message("run.configuration.messages.script.path"));
    scriptPathField = scriptPathRef.get();
    // The file chooser attaches to the field taken from the Ref, so this has to come after the
    // field is read.
    RunConfigurationUIUtil.addFileChooser(RBundle.message("run.configuration.messages.select.ruby.scipt.path"), scriptPathField, config.getProject());
    final Ref<RawCommandLineEditor> scriptArgsRef = new Ref<RawCommandLineEditor>();
    final LabeledComponent scriptArgs = RunConfigurationUIUtil.createRawEditorComponent(scriptArgsRef,
      RBundle.message("run.configuration.messages.edit.script.args"), RBundle.message("run.configuration.messages.script.args"));
    scriptArgsEditor = scriptArgsRef.get();
    commonParamsEditor = new RubyCommonRunParamsEditor(config);
    // Y_AXIS stacks the three parts top to bottom in the order they are added.
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(scriptPath);
    panel.add(scriptArgs);
    panel.add(commonParamsEditor.getMainPanel());
  }

  protected void resetEditorFrom(RubyRunConfiguration config) {
    // On Windows a stored "C:/work/a.rb" is shown as "C:\work\a.rb".
    scriptPathField.setText(FileUtil.toSystemDependentName(config.getScriptPath()));
    scriptArgsEditor.setText(config.getScriptArgs());
    commonParamsEditor.resetEditorFrom(config);
  }

  protected void applyEditorTo(RubyRunConfiguration config) {
    // The text is trimmed and then stored with forward slashes, so " C:\work\a.rb " is saved as
    // "C:/work/a.rb".
    config.setScriptPath(FileUtil.toSystemIndependentName(scriptPathField.getText().trim()));
    // The arguments are trimmed as well, so leading and trailing blanks are dropped.
    config.setScriptArgs(scriptArgsEditor.getText().trim());
    commonParamsEditor.applyEditorTo(config);
  }

  protected JComponent createEditor() {
    // Each call returns the same panel, built in the constructor.
    return panel;
  }
}
