/*
 * Provides the settings form for a test/spec run configuration. The constructor builds the Swing
 * layout, attaches a file chooser to the script field and embeds the shared Ruby run-parameter
 * editor below the test/spec fields. resetEditorFrom copies the configuration into the fields, and
 * applyEditorTo copies trimmed field values back, converting the script path between
 * system-dependent and system-independent separators. Both also delegate to the embedded editor,
 * so the common Ruby settings move together with these fields.
 */
package org.jetbrains.plugins.ruby.testing.testspec.run;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;

/**
 * UI Editor for {@link RTestSpecRunConfiguration}
 *
 */
public class RTestSpecRunConfigurationEditor extends SettingsEditor<RTestSpecRunConfiguration>
{
  private JPanel rootPanel;
  private JPanel runParamsPanel;

  private TextFieldWithBrowseButton scriptPathField;
  private JTextField exampleNameField;
  private RawCommandLineEditor runnerOptionsField;

  private RubyCommonRunParamsEditor runParamsEditor;

  public RTestSpecRunConfigurationEditor(final Project project, final RTestSpecRunConfiguration config) {
    // Must run first: it creates scriptPathField and runParamsPanel, which the following steps
    // use.
    initComponents();

    // Testfile field
    RunConfigurationUIUtil.addFileChooser(RBundle.message("run.configuration.messages.select.ruby.scipt.path"), scriptPathField, project);

    // parent class
    runParamsEditor = new RubyCommonRunParamsEditor(config);
    runParamsEditor.setGemName("test-spec");
    // The shared editor fills the center of runParamsPanel, which sits in the last row of the
    // grid.
    runParamsPanel.add(runParamsEditor.getMainPanel(), BorderLayout.CENTER);
  }

  @Override
  protected void resetEditorFrom(final RTestSpecRunConfiguration config) {
    // Stored paths use / separators and are shown in the platform's own form; for example,
    // a/b/spec.rb appears with backslashes on Windows.
    scriptPathField.setText(FileUtil.toSystemDependentName(StringUtil.notNullize(config.getTestScriptPath())));

    exampleNameField.setText(StringUtil.notNullize(config.getExampleName()));
    runnerOptionsField.setText(config.getRunnerOptions());

    //parent class
    runParamsEditor.resetEditorFrom(config);
  }

  @Override
  protected void applyEditorTo(final RTestSpecRunConfiguration config) throws ConfigurationException {
    // Trimmed and converted back to / separators, the reverse of the conversion resetEditorFrom
    // applies.
    config.setTestScriptPath(FileUtil.toSystemIndependentName(scriptPathField.getText().trim()));

    config.setExampleName(exampleNameField.getText().trim());
    config.setRunnerOptions(runnerOptionsField.getText().trim());

    //parent class
    runParamsEditor.applyEditorTo(config);
  }

  @NotNull
  protected JComponent createEditor() {
    return rootPanel;
  }

  protected void disposeEditor() {
  }

  /**
   * Method is called from constructor to initialize form.
   */
  private void initComponents() {
    rootPanel = new JPanel();
    // Seven rows and one column: labels and their fields alternate in rows 0 to 5 (script path,
    // example name, runner options), and the shared run-parameter panel takes row 6.
    rootPanel.setLayout(new GridLayoutManager(7, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JLabel label1 = new JLabel();
    // Label texts come from the RBundle resource bundle and may mark a mnemonic with &, which
    // setMnemonicText strips.
    setMnemonicText(label1, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("testspec.run.configuration.messages.script.path"));
    rootPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW,
        null, null, null));
    final JLabel label2 = new JLabel();
    setMnemonicText(label2, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("testspec.run.configuration.tests.dialog.components.example.name"));
    rootPanel.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW,
        null, null, null));
    final JLabel label3 = new JLabel();
    setMnemonicText(label3, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("testspec.run.configuration.messages.runner.options"));
    rootPanel.add(label3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW,
        null, null, null));

    runParamsPanel = new JPanel();
    runParamsPanel.setLayout(new BorderLayout(0, 0));
    // FILL_BOTH lets the shared panel take the remaining space, while the text fields fill only
    // horizontally.
    rootPanel.add(runParamsPanel, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
        GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    runnerOptionsField = new RawCommandLineEditor();
    runnerOptionsField.setDialogCaption("Edit Runner Options");
    // Preferred width of 150 pixels, with the height left unspecified.
    rootPanel.add(runnerOptionsField, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    exampleNameField = new JTextField();
    rootPanel.add(exampleNameField, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    scriptPathField = new TextFieldWithBrowseButton();
    rootPanel.add(scriptPathField, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final ButtonGroup buttonGroup1;
    buttonGroup1 = new ButtonGroup();
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    // Returns the same root panel as createEditor.
    return rootPanel;
  }

  /**
   * Removes & markers from the text. The first & that is followed by a character other than &
   * makes that character the mnemonic, at its position in the cleaned text. A doubled && becomes a
   * literal &, and a trailing & is dropped. For example, Test &path shows Test path with mnemonic
   * p at index 5, and A && B shows A & B with no mnemonic.
   */
  private void setMnemonicText(final JLabel label, final String text) {
    StringBuffer buffer = new StringBuffer();
    boolean usedMnemonicFound = false;
    char mnemonic = 0;
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) {
          break;
        }
        // Only the first marker counts; any later single & is removed without setting a mnemonic.
        if (!usedMnemonicFound) {
          if (text.charAt(i) != '&') {
            usedMnemonicFound = true;
            mnemonic = text.charAt(i);
            // This is the index in the cleaned text, which equals the buffer length before the
            // character is appended.
            mnemonicIndex = buffer.length();
          }
        }
      }
      buffer.append(text.charAt(i));
    }

    label.setText(buffer.toString());
    // A label without a marker gets no mnemonic.
    if (usedMnemonicFound) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
