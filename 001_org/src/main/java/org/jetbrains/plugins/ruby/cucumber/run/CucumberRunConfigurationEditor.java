package org.jetbrains.plugins.ruby.cucumber.run;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;

public class CucumberRunConfigurationEditor extends SettingsEditor<CucumberRunConfiguration>
        implements CucumberRunConfigurationParams {
  private JPanel mainPanel;
  private JRadioButton allInFolderRadio;
  private JRadioButton testScriptRadio;
  private LabeledComponent testFolderComponent;
  private LabeledComponent scriptPathComponent;
  private LabeledComponent runnerOptionsComponent;
  private LabeledComponent elementNameFilterComponent;
  private LabeledComponent tagsFilterComponent;
  private JCheckBox verboseCheckBox;
  private JCheckBox backtraceCheckBox;
  private JPanel settingsPanel;
  private JCheckBox drbCheckBox;

  // Elements with preinitialized fields
  private TextFieldWithBrowseButton featuresFolderField;
  private TextFieldWithBrowseButton featuresFileField;

  private JTextField elementNameFilterField;
  private JTextField tagsFilterField;

  private RawCommandLineEditor runnerOptionsEditor;
  private final Project project;

  private RubyCommonRunParamsEditor commonParamsEditor;

  public CucumberRunConfigurationEditor(final Project project, final CucumberRunConfiguration configuration) {
    this.project = project;
    $$$setupUI$$$();

    commonParamsEditor = new RubyCommonRunParamsEditor(configuration);
    commonParamsEditor.setGemName("cucumber");
    settingsPanel.add(commonParamsEditor.getMainPanel(), BorderLayout.CENTER);

    setUpListeners();
  }

  private void setUpListeners() {
    RunConfigurationUIUtil.addFolderChooser(
            RBundle.message("run.configuration.messages.select.folder.path"),
            featuresFolderField, project
    );
    RunConfigurationUIUtil.addFileChooser(
            RBundle.message("run.configuration.messages.select.ruby.scipt.path"),
            featuresFileField, project
    );

    ActionListener l = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        setTestType(getTestType());
      }
    };
    allInFolderRadio.addActionListener(l);
    testScriptRadio.addActionListener(l);
  }

  public JComponent getPanel() {
    return mainPanel;
  }

  private void createComponents() {
   //components with auto-created fields
    final Ref<RawCommandLineEditor> runOptionsRef = new Ref<RawCommandLineEditor>();
    runnerOptionsComponent = RunConfigurationUIUtil.createRunnerOptionsComponent(runOptionsRef);
    runnerOptionsEditor = runOptionsRef.get();

    final Ref<TextFieldWithBrowseButton> ref = new Ref<TextFieldWithBrowseButton>();
    testFolderComponent = RunConfigurationUIUtil.createTestFolderComponent(ref);
    featuresFolderField = ref.get();

    final Ref<TextFieldWithBrowseButton> scriptPathRef = new Ref<TextFieldWithBrowseButton>();
    scriptPathComponent  = RunConfigurationUIUtil.createScriptPathComponent(
            scriptPathRef,
            RBundle.message("rspec.run.configuration.messages.script.path"));
    featuresFileField = scriptPathRef.get();

    final Ref<JTextField> textRef = new Ref<JTextField>();
    elementNameFilterComponent = RunConfigurationUIUtil.createTextFieldLabeledComponent(
            textRef,
            RBundle.message("cucumber.run.configuration.tests.dialog.components.filter.elements"));
    elementNameFilterField = textRef.get();

    final Ref<JTextField> tagRef = new Ref<JTextField>();
    tagsFilterComponent = RunConfigurationUIUtil.createTextFieldLabeledComponent(
            tagRef,
            RBundle.message("cucumber.run.configuration.tests.dialog.components.filter.tags"));
    tagsFilterField = tagRef.get();
  }

  @Deprecated
  public String getTestFileMask() {
    return "";
  }


  @Deprecated
  public void setTestFileMask(String testFileMask) {
  }

  public String getFeaturesFolderPath() {
    return FileUtil.toSystemIndependentName(featuresFolderField.getText().trim());
  }

  public void setFeaturesFolderPath(String featuresFolderPath) {
    featuresFolderField.setText(FileUtil.toSystemDependentName(StringUtil.notNullize(featuresFolderPath)));
  }

  public String getFeaturesFilePath() {
    return FileUtil.toSystemIndependentName(featuresFileField.getText().trim());
  }

  public void setFeatureFilePath(String featureFilePath) {
    featuresFileField.setText(FileUtil.toSystemDependentName(StringUtil.notNullize(featureFilePath)));
  }

  public String getTagsFilters() {
    return tagsFilterField.getText().trim();
  }

  public void setTagsFilter(String tagsFilter) {
    tagsFilterField.setText(tagsFilter);
  }

  public String getFeatureElementNameFilter() {
    return elementNameFilterField.getText().trim();
  }

  public void setFeatureElementNameFilter(String featureName) {
    elementNameFilterField.setText(featureName);
  }

  public String getRunnerOptions() {
    return runnerOptionsEditor.getText().trim();
  }

  public void setRunnerOptions(String runnerOptions) {
    runnerOptionsEditor.setText(runnerOptions);
  }

  public boolean isBacktraceEnabled() {
    return backtraceCheckBox.isSelected();
  }

  public void setBacktraceEnabled(boolean value) {
    backtraceCheckBox.setSelected(value);
  }

  public boolean isVerboseEnabled() {
    return verboseCheckBox.isSelected();
  }

  public void setVerboseEnabled(boolean value) {
    verboseCheckBox.setSelected(value);
  }

  public AbstractRubyRunConfiguration.TestType getTestType() {
    if (allInFolderRadio.isSelected()) {
      return AbstractRubyRunConfiguration.TestType.ALL_IN_FOLDER;
    } else {
      return AbstractRubyRunConfiguration.TestType.TEST_SCRIPT;
    }
  }

  public void setTestType(@NotNull AbstractRubyRunConfiguration.TestType testType) {
    scriptPathComponent.setEnabled(true);

    switch (testType) {
      case ALL_IN_FOLDER:
        allInFolderRadio.setSelected(true);

        testFolderComponent.setEnabled(true);
        scriptPathComponent.setEnabled(false);

        break;
      case TEST_SCRIPT:
        testScriptRadio.setSelected(true);

        testFolderComponent.setEnabled(false);
        scriptPathComponent.setEnabled(true);

        break;
    }
  }

  @Override
  public void resetEditorFrom(CucumberRunConfiguration configuration) {
    CucumberRunConfiguration.copyParams(configuration, this);
    commonParamsEditor.resetEditorFrom(configuration);
  }

  @Override
  public void applyEditorTo(CucumberRunConfiguration configuration) {
    CucumberRunConfiguration.copyParams(this, configuration);
    commonParamsEditor.applyEditorTo(configuration);
  }

  @NotNull
  protected JComponent createEditor() {
    return mainPanel;
  }

  public boolean isDrbEnabled() {
    return drbCheckBox.isSelected();
  }

  public void setDrbEnabled(boolean value) {
    drbCheckBox.setSelected(value);
  }

  protected void disposeEditor() {
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createComponents();
    mainPanel = new JPanel();
    mainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    mainPanel.setEnabled(false);
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(6, 2, new Insets(0, 5, 0, 0), -1, -1, false, false));
    mainPanel.add(panel1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.tests.form.testtype.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    final LabeledComponent labeledComponent1 = testFolderComponent;
    labeledComponent1.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.tests.dialog.components.folder"));
    panel1.add(labeledComponent1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final LabeledComponent labeledComponent2 = scriptPathComponent;
    labeledComponent2.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.messages.script.path"));
    panel1.add(labeledComponent2, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final LabeledComponent labeledComponent3 = runnerOptionsComponent;
    labeledComponent3.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.messages.runner.options"));
    panel1.add(labeledComponent3, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final LabeledComponent labeledComponent4 = elementNameFilterComponent;
    labeledComponent4.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.tests.dialog.components.filter.elements"));
    panel1.add(labeledComponent4, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(panel2, new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    verboseCheckBox = new JCheckBox();
    this.$$$loadButtonText$$$(verboseCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.tests.verbose.checkbox"));
    panel2.add(verboseCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    backtraceCheckBox = new JCheckBox();
    this.$$$loadButtonText$$$(backtraceCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.tests.backtrace.checkbox"));
    panel2.add(backtraceCheckBox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    drbCheckBox = new JCheckBox();
    this.$$$loadButtonText$$$(drbCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.tests.drb.checkbox"));
    panel2.add(drbCheckBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer1 = new Spacer();
    panel2.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final Spacer spacer2 = new Spacer();
    panel2.add(spacer2, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final LabeledComponent labeledComponent5 = tagsFilterComponent;
    labeledComponent5.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.tests.dialog.components.filter.tags"));
    panel1.add(labeledComponent5, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JPanel panel3 = new JPanel();
    panel3.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    mainPanel.add(panel3, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    allInFolderRadio = new JRadioButton();
    this.$$$loadButtonText$$$(allInFolderRadio, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.tests.dialog.rb.allInFolder"));
    panel3.add(allInFolderRadio, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label1 = new JLabel();
    this.$$$loadLabelText$$$(label1, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.tests.form.testtype.title"));
    panel3.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    testScriptRadio = new JRadioButton();
    this.$$$loadButtonText$$$(testScriptRadio, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.run.configuration.messages.feature.path"));
    panel3.add(testScriptRadio, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer3 = new Spacer();
    panel3.add(spacer3, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    settingsPanel = new JPanel();
    settingsPanel.setLayout(new BorderLayout(0, 0));
    mainPanel.add(settingsPanel, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final ButtonGroup buttonGroup;
    buttonGroup = new ButtonGroup();
    buttonGroup.add(allInFolderRadio);
    buttonGroup.add(testScriptRadio);
    final ButtonGroup buttonGroup1;
    buttonGroup1 = new ButtonGroup();
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return mainPanel;
  }

  /**
   * @noinspection ALL
   */
  private void $$$loadLabelText$$$(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * @noinspection ALL
   */
  private void $$$loadButtonText$$$(AbstractButton component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
