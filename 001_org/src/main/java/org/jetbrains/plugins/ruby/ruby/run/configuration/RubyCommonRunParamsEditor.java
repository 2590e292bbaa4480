/*
 * Swing form that edits the settings shared by Ruby run configurations: working directory,
 * environment variables, interpreter arguments, and whether to run with the module's SDK or an
 * alternative SDK. The constructor first builds the widget tree through $$$setupUI$$$, which calls
 * createUIComponents for the custom widgets, then fills the module and SDK combo models and wires
 * listeners. resetEditorFrom copies a configuration into the widgets and applyEditorTo copies them
 * back. The two radio buttons share a ButtonGroup, and setUseAlternativeSdk keeps their selection
 * and the enabled state of the combos in step. Listeners added with addModuleChangedListener hear
 * of module selection changes, both from user picks and from resets.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.application.options.ModuleListCellRenderer;
import com.intellij.execution.configuration.EnvironmentVariablesComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkListCellRenderer;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.utils.BundleUtil;
import org.jetbrains.plugins.ruby.utils.RubyUIUtil;

public class RubyCommonRunParamsEditor {
  private JRadioButton moduleRadioButton;
  private JRadioButton sdkRadioButton;
  private JComboBox sdkComboBox;
  private JComboBox moduleComboBox;
  private JPanel mainPanel;
  private LabeledComponent rubyArgsComponent;
  private RawCommandLineEditor rubyArgsEditor;
  private EnvironmentVariablesComponent envVariablesComponent;
  private JLabel workingDirLabel;
  private TextFieldWithBrowseButton workingDirField;
  private JPanel sdkPanel;
  /**
   * Notified with a fresh ChangeEvent on each module change; the event source is the module combo
   * for user picks and this editor for resets.
   */
  private List<ChangeListener> changeListeners;

  public RubyCommonRunParamsEditor(AbstractRubyRunConfiguration configuration) {
    // Must run first: it creates every widget field used below, which would otherwise still be
    // null.
    $$$setupUI$$$();
    changeListeners = new ArrayList<ChangeListener>();
    List<Module> validModules = configuration.getValidModules();
    // Preselects the first valid module, or null when the list is empty; for modules [a, b] the
    // combo starts on a.
    Module selectedModule = validModules.size() > 0 ? validModules.get(0) : null;
    //noinspection unchecked
    moduleComboBox.setModel(new CollectionComboBoxModel(validModules, selectedModule));

    ArrayList<Sdk> allValidRubySdks = RubySdkType.getAllValidRubySdks();
    // The SDK combo starts with no selection until resetEditorFrom sets one.
    sdkComboBox.setModel(RubyUIUtil.createSdkComboboxModel(allValidRubySdks, null));
    // Keeps exactly one combo enabled, matching the selected radio button; the item event fires on
    // both select and deselect, so either button's change is covered.
    sdkRadioButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        boolean sdkSelected = sdkRadioButton.isSelected();
        sdkComboBox.setEnabled(sdkSelected);
        moduleComboBox.setEnabled(!sdkSelected);
      }
    });
    // Initial mode is the module SDK: module combo enabled, SDK combo disabled.
    setUseAlternativeSdk(false);

    // When running in the dedicated IDE, the module combo is hidden and the module radio instead
    // names the configuration's module SDK (or the "none" message), spanning both grid columns to
    // take the hidden combo's space.
    if (BundleUtil.isInRubyMine()) {
      moduleComboBox.setVisible(false);
      Sdk sdk = configuration.getModuleSdk();
      String sdkName = sdk != null ? sdk.getName() : RBundle.message("run.configuration.messages.sdk.none");
      moduleRadioButton.setText(RBundle.message("run.configuration.messages.select.module.rubymine", sdkName));
      ((GridLayoutManager)sdkPanel.getLayout()).getConstraintsForComponent(moduleRadioButton).setColSpan(2);
    }
    // Attaches a folder chooser to the working directory field's browse button, scoped to the
    // configuration's project.
    RunConfigurationUIUtil.addFolderChooser(RBundle.message("run.configuration.messages.select.working.dir"), workingDirField,
                                            configuration.getProject());
    // Attached last so that setting the model and initial selection above fires no module-changed
    // events.
    moduleComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        fireModuleChanged(moduleComboBox);
      }
    });
  }

  public JPanel getMainPanel() {
    return mainPanel;
  }

  public void resetEditorFrom(AbstractRubyRunConfiguration config) {
    // Stored paths are shown with system-dependent separators, and a null directory becomes empty
    // text; applyEditorTo reverses the separator change.
    workingDirField.setText(FileUtil.toSystemDependentName(StringUtil.notNullize(config.getWorkingDirectory())));
    envVariablesComponent.setEnvs(config.getEnvs());
    envVariablesComponent.setPassParentEnvs(config.isPassParentEnvs());
    rubyArgsEditor.setText(config.getRubyArgs());
    // Fires module-changed with this editor as source even when the selection is unchanged.
    setSelectedModule(config.getModule());
    sdkComboBox.setSelectedItem(config.getAlternativeSdk());
    // Runs after the selections so the enabled combo matches the stored mode.
    setUseAlternativeSdk(config.shouldUseAlternativeSdk());
  }

  private void setSelectedModule(Module module) {
    moduleComboBox.setSelectedItem(module);
    fireModuleChanged(this);
  }

  /**
   * With no listeners registered this does nothing; otherwise each listener gets its own event.
   */
  private void fireModuleChanged(Object source) {
    for (ChangeListener changeListener : changeListeners) {
      changeListener.stateChanged(new ChangeEvent(source));
    }
  }

  public void applyEditorTo(AbstractRubyRunConfiguration config) {
    // Text is trimmed and stored with forward slashes, e.g. " C:\work\app " becomes "C:/work/app".
    config.setWorkingDirectory(FileUtil.toSystemIndependentName(workingDirField.getText().trim()));
    config.setEnvs(envVariablesComponent.getEnvs());
    config.setPassParentEnvs(envVariablesComponent.isPassParentEnvs());
    config.setRubyArgs(rubyArgsEditor.getText().trim());
    config.setModule(getModule());
    Object selectedItem = sdkComboBox.getSelectedItem();
    // Anything other than an Sdk instance, including no selection, is stored as null.
    config.setAlternativeSdk(selectedItem instanceof Sdk ? (Sdk)selectedItem : null);
    // The mode comes from the radio button alone, independent of whether an SDK is selected in the
    // combo.
    config.setShouldUseAlternativeSdk(sdkRadioButton.isSelected());
  }

  /**
   * Called from $$$setupUI$$$ before layout; the Ref receives the raw command-line editor built
   * inside the labeled component, so rubyArgsEditor and rubyArgsComponent share one editor.
   */
  private void createUIComponents() {
    final Ref rawCommandLineEditorRef = new Ref();
    rubyArgsComponent = RunConfigurationUIUtil.createRawEditorComponent(
      rawCommandLineEditorRef,
      RBundle.message("run.configuration.messages.edit.ruby.args"),
      RBundle.message("run.configuration.messages.ruby.args"));
    rubyArgsEditor = (RawCommandLineEditor) rawCommandLineEditorRef.get();
    moduleComboBox = new ComboBox();
    moduleComboBox.setRenderer(new ModuleListCellRenderer());
    sdkComboBox = new ComboBox();
    // The renderer is given the "none" message text alongside the SDK entries.
    sdkComboBox.setRenderer(new SdkListCellRenderer(RBundle.message("run.configuration.messages.sdk.none"), false));
  }

  /**
   * Replaces the alternative-SDK radio text with a message naming the given gem.
   */
  public void setGemName(String gemName) {
    sdkRadioButton.setText(RBundle.message("run.configuration.tests.use.gem.from.sdk.checkbox", gemName));
  }

  public void setWorkDir(String path) {
    workingDirField.setText(path);
  }

  /**
   * Returns null when nothing, or anything other than a Module, is selected.
   */
  public Module getModule() {
    Object selectedItem = moduleComboBox.getSelectedItem();
    return selectedItem instanceof Module ? (Module)selectedItem : null;
  }

  public void setWorkDirVisible(boolean isVisible) {
    workingDirLabel.setVisible(isVisible);
    workingDirField.setVisible(isVisible);
  }

  /**
   * There is no removal path, and adding the same listener twice makes it hear each change twice.
   */
  public void addModuleChangedListener(ChangeListener listener) {
    changeListeners.add(listener);
  }


  /**
   * Selection is set on both buttons explicitly; the enable calls repeat the item listener's work
   * so the combos are right even when the selection does not change and no item event fires.
   */
  private void setUseAlternativeSdk(boolean useAlternativeSdk) {
    if (moduleRadioButton != null) {
      moduleRadioButton.setSelected(!useAlternativeSdk);
    }
    sdkRadioButton.setSelected(useAlternativeSdk);
    moduleComboBox.setEnabled(!useAlternativeSdk);
    sdkComboBox.setEnabled(useAlternativeSdk);
  }

  /**
   * Builds the form's component tree and layout.
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    // Custom components must exist before they are added to the panels below.
    createUIComponents();
    mainPanel = new JPanel();
    // Six rows by two columns: row 0 label, 1 working dir field, 2 environment variables, 3 Ruby
    // args, 4 SDK panel with a horizontal spacer in column 1, 5 a vertical spacer that pushes the
    // rest upward.
    mainPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    sdkPanel = new JPanel();
    // Two by two: row 0 holds the module radio and module combo, row 1 the SDK radio and SDK
    // combo.
    sdkPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    mainPanel.add(sdkPanel,
          new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    sdkPanel.setBorder(BorderFactory
                  .createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle")
                    .getString("run.configuration.messages.select.sdk.bound"), TitledBorder.DEFAULT_JUSTIFICATION,
                                      TitledBorder.DEFAULT_POSITION, null, null));
    moduleRadioButton = new JRadioButton();
    $$$setButtonTextWithMnemonic(moduleRadioButton,
                                 ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.messages.select.module"));
    sdkPanel.add(moduleRadioButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                 GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    sdkRadioButton = new JRadioButton();
    $$$setButtonTextWithMnemonic(sdkRadioButton,
                                 ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.tests.use.alternative.sdk.checkbox"));
    sdkPanel.add(sdkRadioButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                 GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // The Dimension(100, -1) is the combo's minimum size: at least 100 pixels wide, height left
    // unspecified.
    sdkPanel.add(sdkComboBox,
          new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(100, -1), null, null));
    sdkPanel.add(moduleComboBox,
          new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final Spacer spacer1 = new Spacer();
    mainPanel.add(spacer1,
          new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                              GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                              null, null, null));
    final Spacer spacer2 = new Spacer();
    mainPanel.add(spacer2,
          new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                              GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    rubyArgsComponent
      .setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.messages.ruby.args"));
    mainPanel.add(rubyArgsComponent,
          new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    envVariablesComponent = new EnvironmentVariablesComponent();
    mainPanel.add(envVariablesComponent,
          new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    workingDirLabel = new JLabel();
    $$$setLabelTextWithMnemonic(workingDirLabel,
                                ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.messages.working.dir"));
    mainPanel.add(workingDirLabel, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    workingDirField = new TextFieldWithBrowseButton();
    mainPanel.add(workingDirField, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                 GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                 GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // Grouping makes the two radio buttons mutually exclusive.
    ButtonGroup buttonGroup;
    buttonGroup = new ButtonGroup();
    buttonGroup.add(moduleRadioButton);
    buttonGroup.add(sdkRadioButton);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return mainPanel;
  }

  /**
   * The first '&' followed by a non-'&' character marks that character as mnemonic and is dropped;
   * "&&" yields a literal '&'; a trailing '&' is dropped. E.g. "&Working dir" shows "Working dir"
   * with mnemonic 'W' at index 0; "A&&B" shows "A&B" with no mnemonic.
   */
  private void $$$setLabelTextWithMnemonic(JLabel label, String text) {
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
    label.setText(result.toString());
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Same parsing rules as the label variant, applied to a button: "Use &SDK" shows "Use SDK" with
   * mnemonic 'S' at index 4.
   */
  private void $$$setButtonTextWithMnemonic(AbstractButton button, String text) {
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
    button.setText(result.toString());
    if (haveMnemonic) {
      button.setMnemonic(mnemonic);
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
