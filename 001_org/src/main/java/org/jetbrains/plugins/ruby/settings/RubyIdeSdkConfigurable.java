/*
 * Lets the user pick, add and remove the Ruby or JRuby SDK for a project, set its language level
 * and RVM global gem path option, and manage gems through an embedded GemManagerPanel. The
 * constructor builds the form, fills the SDK combo from the SDK table, creates the gem panel and
 * wires the buttons and combo so that any SDK change flows through updateSdkState to the gem
 * panel, the language level combo and the gemset controls. The settings framework calls
 * isModified, apply and reset, which compare, write or reload the SDK, language level, gem path
 * flag and gem panel state. A module root model is created lazily for the gem panel and disposed
 * on reset and on dispose.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.projectRoots.impl.SdkListCellRenderer;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.Function;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.ui.GemManagerPanel;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevelUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.jetbrains.plugins.ruby.rvm.RVMSupportUtil;
import org.jetbrains.plugins.ruby.utils.RubyUIUtil;

/**
 * Disposed together with the project and owns the gem panel's disposal, so closing the project
 * releases both the panel and any open root model.
 */
public class RubyIdeSdkConfigurable implements Configurable, Disposable{
  private final Project project;
  /**
   * First module with Ruby support, or null; when null, no root model can be created for the gem
   * panel.
   */
  private final Module module;
  private final ProjectRootManager projectRootManager;

  private JPanel rootPanel;
  private JComboBox sdkComboBox;
  private JButton addSdkButton;
  private JButton removeSdkButton;
  private JPanel gemsPanel;
  private GemManagerPanel gemManagerPanel;
  private JComboBox languageLevelComboBox;
  private JLabel gemsetLabel;
  private JLabel gemsetValueLabel;
  private JCheckBox ignoreGlobalGempathCheckBox;

  /**
   * Lazily created modifiable model of the module's roots, shared with the gem panel through
   * getOrCreateRootModel; it may be disposed and later replaced.
   */
  private ModifiableRootModel rootModel;

  /**
   * These two strings are both the items of the language level combo and the keys that
   * getSelectedLanguageLevel maps back with equals, so any change must keep the two places in
   * step.
   */
  private final static String ruby18Version = RBundle.message("ruby.ide.sdk.version", "1.8");
  private final static String ruby19Version = RBundle.message("ruby.ide.sdk.version", "1.9");


  public RubyIdeSdkConfigurable(final Project project, final ProjectRootManager projectRootManager) {
    this.project = project;
    // Must run first, because every UI field below is null until the form is built.
    initComponents();
    module = RModuleUtil.getModuleWithRubySupport(project);
    this.projectRootManager = projectRootManager;
    // Shows each SDK with its type icon and draws the name in error style when its home directory
    // is missing or no longer valid; any other value falls back to the default rendering.
    sdkComboBox.setRenderer(new SdkListCellRenderer(){
      protected void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        if (value instanceof Sdk) {
          final Sdk sdk = (Sdk)value;
          setIcon(sdk.getSdkType().getIcon());
          final VirtualFile home = sdk.getHomeDirectory();
          append(sdk.getName(), home != null && home.isValid() ? SimpleTextAttributes.REGULAR_ATTRIBUTES : SimpleTextAttributes.ERROR_ATTRIBUTES);
        }
        else {
          super.customizeCellRenderer(list, value, index, selected, hasFocus);
        }
      }
    });

    // Filled before the gem panel is created so that getSelectedSdk already returns the initial
    // selection passed to it.
    reloadSdkList();

    languageLevelComboBox.setModel(new DefaultComboBoxModel(new Object[]{ruby18Version, ruby19Version}));

    // The callback lets the gem panel ask for the module root model only when it needs one, and
    // receive a fresh one after an earlier model was disposed.
    gemManagerPanel = GemManagerPanel.create(project,
                                             module,
                                             getSelectedSdk(),
                                             new Function<Object, ModifiableRootModel>(){
                                               public ModifiableRootModel fun(final Object o) {
                                                 return getOrCreateRootModel();
                                               }
                                             }

    );

    gemsPanel.add(gemManagerPanel.getMainPanel(), BorderLayout.CENTER);

    addSdkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addSdk();
      }
    });

    removeSdkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeSelectedSdk();
      }
    });

    // Registered only after gemManagerPanel exists; registering it earlier would let the selection
    // changes made by reloadSdkList reach updateSdkState while gemManagerPanel is still null.
    sdkComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateSdkState();
      }
    });

    // Brings the gem panel, buttons and language level combo in line with the initial selection,
    // since no combo event has fired yet.
    updateSdkState();

    Disposer.register(project, this);
    Disposer.register(this, gemManagerPanel);
  }

  /**
   * Refreshes the RVM gemset row for the selected SDK: the gemset labels and the checkbox are
   * enabled only when the SDK has a gemset name to show.
   */
  private void updateGemsetState() {
    final Sdk selectedSdk = getSelectedSdk();
    final String presentableName = RVMSupportUtil.getGemsetPresentableName(selectedSdk);
    gemsetValueLabel.setText(presentableName);
    boolean gemsetSupport = presentableName != "[n/a]";
    gemsetValueLabel.setEnabled(gemsetSupport);
    gemsetLabel.setEnabled(gemsetSupport);
    // For the gemset named global the ignore option has no effect, so the checkbox stays disabled
    // even when gemsets are supported.
    boolean disabledByItsUsefulness = "global".equals(RVMSupportUtil.getGemset(selectedSdk));
    ignoreGlobalGempathCheckBox.setEnabled(gemsetSupport && !disabledByItsUsefulness);
    // With no SDK selected the checkbox is cleared rather than left with the previous SDK's value.
    ignoreGlobalGempathCheckBox.setSelected(selectedSdk != null && RVMSupportUtil.isGlobalGempathIgnored(selectedSdk));
  }

  /**
   * Returns the cached model while it is live, creates a new one when none exists or it was
   * disposed, and returns null when there is no Ruby module.
   */
  private ModifiableRootModel getOrCreateRootModel() {
    if (module != null && (rootModel == null || rootModel.isDisposed())) {
      rootModel = ModuleRootManager.getInstance(module).getModifiableModel();
    }
    return rootModel;
  }

  /**
   * Can be null when the combo is empty or has nothing selected.
   */
  private Sdk getSelectedSdk() {
    return (Sdk)sdkComboBox.getSelectedItem();
  }

  /**
   * Central refresh after any SDK change; every caller that changes the selection ends here so
   * that the gem panel and the dependent controls never show a different SDK than the combo.
   */
  private void updateSdkState() {
    final Sdk selectedSdk = getSelectedSdk();
    gemManagerPanel.setSelectedSdk(selectedSdk);
    removeSdkButton.setEnabled(selectedSdk != null);
    // The language level can be chosen only for a JRuby SDK; for others the combo just shows the
    // effective level.
    languageLevelComboBox.setEnabled(selectedSdk != null && JRubySdkType.isJRubySDK(selectedSdk));
    final LanguageLevel effectiveLanguageLevel = LanguageLevelUtil.getEffectiveLanguageLevel(selectedSdk);

    // Any level other than RUBY18 is shown as the 1.9 entry.
    languageLevelComboBox.setSelectedItem(effectiveLanguageLevel == LanguageLevel.RUBY18 ? ruby18Version : ruby19Version);
    updateGemsetState();
  }

  public String getDisplayName() {
    return RBundle.message("ruby.ide.sdk.configurable.name");
  }

  public Icon getIcon() {
    return null;
  }

  public String getHelpTopic() {
    return "reference.settingsdialog.project.structure.ruby.gems";
  }

  public JComponent createComponent() {
    return rootPanel;
  }

  /**
   * True as soon as one of four values differs from what is stored: the project SDK, the effective
   * language level, the global gem path flag, or pending changes in the gem panel. For example,
   * only toggling the checkbox makes it return true.
   */
  public boolean isModified() {
    final Sdk selectedSdk = getSelectedSdk();
    return !Comparing.equal(projectRootManager.getProjectJdk(), selectedSdk) ||
           LanguageLevelUtil.getEffectiveLanguageLevel(selectedSdk) != getSelectedLanguageLevel() ||
           RVMSupportUtil.isGlobalGempathIgnored(selectedSdk) != ignoreGlobalGempathCheckBox.isSelected() ||
           gemManagerPanel.isModified() ;
  }

  /**
   * Writes the selection back: first the project SDK, then the gem panel, then the language level
   * and RVM gem path setting of the chosen SDK.
   */
  public void apply() throws ConfigurationException {
    final Sdk selectedSdk = getSelectedSdk();
    SdkConfigurationUtil.setDirectoryProjectSdk(project, selectedSdk);
    final Project defaultProject = ProjectManager.getInstance().getDefaultProject();
    // The default project is updated as well, but skipped when this is the default project so it
    // is not set twice.
    if(project != defaultProject) {
      SdkConfigurationUtil.setDirectoryProjectSdk(defaultProject, selectedSdk);
    }
    gemManagerPanel.apply();
    // The language level is stored only on an actual SDK; the RVM update below also receives a
    // null selection.
    if(selectedSdk != null) {
      RubySdkUtil.updateSdk(selectedSdk, getSelectedLanguageLevel(), project);
    }
    RVMSupportUtil.updateSdk(selectedSdk, ignoreGlobalGempathCheckBox.isSelected());
  }

  /**
   * Anything other than the 1.8 entry, including no selection, is read as RUBY19.
   */
  private LanguageLevel getSelectedLanguageLevel() {
    return ruby18Version.equals(languageLevelComboBox.getSelectedItem()) ? LanguageLevel.RUBY18 : LanguageLevel.RUBY19;
  }

  /**
   * Reloads the SDK list first, then drops the root model so pending module edits are discarded
   * before the gem panel resets and the controls are refreshed.
   */
  public void reset() {
    reloadSdkList();
    disposeRootModel();
    gemManagerPanel.reset();
    updateSdkState();
  }

  /**
   * Leaves the field set; getOrCreateRootModel sees the disposed state and builds a new model on
   * the next request.
   */
  private void disposeRootModel() {
    if (rootModel != null && !rootModel.isDisposed()) {
      rootModel.dispose();
    }
  }

  /**
   * Lists Ruby SDKs first, then JRuby SDKs, and builds the combo model around the current project
   * SDK.
   */
  private void reloadSdkList() {
    final List<Sdk> rubySdkList = new ArrayList<Sdk>();
    rubySdkList.addAll(ProjectJdkTable.getInstance().getSdksOfType(RubySdkType.getInstance()));
    rubySdkList.addAll(ProjectJdkTable.getInstance().getSdksOfType(JRubySdkType.getInstance()));

    final CollectionComboBoxModel model = RubyUIUtil.createSdkComboboxModel(rubySdkList, projectRootManager.getProjectJdk());
    sdkComboBox.setModel(model);
    // If the model leaves nothing selected but has entries, the first SDK is chosen so the form
    // never sits on an empty selection while SDKs exist.
    if (sdkComboBox.getSelectedIndex() < 0 && model.getSize() > 0) {
      sdkComboBox.setSelectedIndex(0);
    }
  }

  /**
   * Nothing changes when adding is cancelled and no SDK comes back; otherwise the list is rebuilt
   * so the new SDK appears and gets selected.
   */
  private void addSdk() {
    final Sdk sdk = SdkConfigurationUtil.addSdk(project, RubySdkType.getInstance(), JRubySdkType.getInstance());
    if (sdk != null) {
      reloadSdkList();
      sdkComboBox.setSelectedItem(sdk);
      updateSdkState();
    }
  }

  /**
   * After removal, keeps the selection at the same position, or moves it to the last entry when
   * the list got shorter. For example, removing the third of three SDKs leaves two, so index 2
   * becomes 1; removing the first of three selects the former second at index 0.
   */
  private void removeSelectedSdk() {
    final int selIndex = sdkComboBox.getSelectedIndex();
    final Object selectedItem = sdkComboBox.getSelectedItem();
    if (selectedItem instanceof Sdk) {
      SdkConfigurationUtil.removeSdk((Sdk)selectedItem);
      reloadSdkList();
      final int itemCount = sdkComboBox.getItemCount();
      if (itemCount > 0) {
        if (selIndex < itemCount) {
          sdkComboBox.setSelectedIndex(selIndex);
        }
        else if (selIndex >= itemCount) {
          sdkComboBox.setSelectedIndex(itemCount - 1);
        }
      }
      // Runs even when the list becomes empty, so the remove button is disabled and the gem panel
      // sees a null SDK.
      updateSdkState();
    }
  }

  public void disposeUIResources() {
  }

  /**
   * Called through the Disposer when the project closes; the gem panel is disposed by its own
   * registration.
   */
  public void dispose() {
    disposeRootModel();
  }

  // Builds the form layout
  private void initComponents() {
    rootPanel = new JPanel();

    //======== rootPanel ========
    {
      // Four rows by five columns: SDK row, language level row, gemset row, and the gems panel
      // across the whole bottom row.
      rootPanel.setLayout(new GridLayoutManager(4, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));

      //---- label1 ----
      JLabel label1 = new JLabel();
      setLabelText(label1,ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.ide.sdk.configurable.ruby.interpreter"));
      rootPanel.add(label1, new GridConstraints(0, 0, 1, 1,
          GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
          GridConstraints.SIZEPOLICY_CAN_SHRINK,
          GridConstraints.SIZEPOLICY_FIXED,
          null, new Dimension(89, 14), null));

      //======== gemsPanel ========
      gemsPanel = new JPanel();
      gemsPanel.setLayout(new BorderLayout());
      // Spans all five columns and grows in both directions, so the gem manager takes all extra
      // space in the dialog.
      rootPanel.add(gemsPanel, new GridConstraints(3, 0, 1, 5,
          GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
          GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
          GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
          null, null, null, 0, true));
      gemsPanel.setBorder(BorderFactory.createTitledBorder(null, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.ide.sdk.configurable.gems"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

      //---- label3 ----
      JLabel label3 = new JLabel();
      setLabelText(label3,ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.ide.sdk.language.level"));
      rootPanel.add(label3, new GridConstraints(1, 0, 1, 1,
          GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
          GridConstraints.SIZEPOLICY_FIXED,
          GridConstraints.SIZEPOLICY_FIXED,
          null, null, null));

      //---- languageLevelComboBox ----
      languageLevelComboBox = new JComboBox();
      rootPanel.add(languageLevelComboBox, new GridConstraints(1, 1, 1, 3,
          GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
          GridConstraints.SIZEPOLICY_CAN_GROW,
          GridConstraints.SIZEPOLICY_FIXED,
          null, null, null));

      //---- sdkComboBox ----
      sdkComboBox = new JComboBox();
      // The SDK combo spans columns 1 to 3 and wants extra width, pushing the add button into
      // column 4.
      rootPanel.add(sdkComboBox, new GridConstraints(0, 1, 1, 3,
          GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
          GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
          GridConstraints.SIZEPOLICY_FIXED,
          null, null, null));

      //---- removeSdkButton ----
      removeSdkButton = new JButton();
      setButtonText(removeSdkButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.ide.sdk.configurable.remove.sdk"));
      rootPanel.add(removeSdkButton, new GridConstraints(1, 4, 1, 1,
          GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
          GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
          GridConstraints.SIZEPOLICY_FIXED,
          null, null, null));

      //---- addSdkButton ----
      addSdkButton = new JButton();
      setButtonText(addSdkButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.ide.sdk.configurable.add.sdk"));
      rootPanel.add(addSdkButton, new GridConstraints(0, 4, 1, 1,
          GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
          GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
          GridConstraints.SIZEPOLICY_FIXED,
          null, null, null));

      //---- gemsetLabel ----
      gemsetLabel = new JLabel();
      setLabelText(gemsetLabel, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("rvm.ruby.ide.sdk.gemset"));
      rootPanel.add(gemsetLabel, new GridConstraints(2, 0, 1, 1,
          GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
          GridConstraints.SIZEPOLICY_FIXED,
          GridConstraints.SIZEPOLICY_FIXED,
          null, null, null));

      //======== panel1 ========
      JPanel panel1 = new JPanel();
      {
        // The left inset of 5 separates the gemset value from its label.
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 5, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(2, 1, 1, 1,
            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, null, null));

        //---- gemsetValueLabel ----
        gemsetValueLabel = new JLabel();
        // Initial text only; updateGemsetState replaces it during construction.
        gemsetValueLabel.setText("[gemset]");
        panel1.add(gemsetValueLabel, new GridConstraints(0, 0, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED,
            null, null, null));
      }
      // This spacer absorbs the spare width in the gemset row, keeping the value label and
      // checkbox at their preferred sizes.
      rootPanel.add(new Spacer(), new GridConstraints(2, 2, 1, 1,
          GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
          GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
          GridConstraints.SIZEPOLICY_CAN_SHRINK,
          null, null, null));

      //---- ignoreGlobalGempathCheckBox ----
      ignoreGlobalGempathCheckBox = new JCheckBox();
      setButtonText(ignoreGlobalGempathCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("rvm.sdk.ignore.global.gempath"));
      rootPanel.add(ignoreGlobalGempathCheckBox, new GridConstraints(2, 3, 1, 1,
          GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
          GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
          GridConstraints.SIZEPOLICY_FIXED,
          null, null, null));
    }
  }

  public JComponent $$$getRootComponent$$$() { return rootPanel; }

  /**
   * Turns a resource string with an ampersand marker into label text plus mnemonic. For "&Ruby"
   * the text becomes "Ruby" with mnemonic R at index 0; "A&&B" gives "A&B" with no mnemonic; only
   * the first single ampersand counts, so "&A&B" gives "AB" with mnemonic A.
   */
  private void setLabelText(JLabel label, String resource) {
    StringBuffer buffer = new StringBuffer();
    boolean hasMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < resource.length(); i++) {
      if (resource.charAt(i) == '&') {
        i++;
        // A lone ampersand at the end of the string is dropped and the loop stops.
        if (i == resource.length()) break;
        if (!hasMnemonic && resource.charAt(i) != '&') {
          hasMnemonic = true;
          mnemonic = resource.charAt(i);
          // The index is taken before appending, so it is the position of the mnemonic character
          // in the cleaned text.
          mnemonicIndex = buffer.length();
        }
      }
      buffer.append(resource.charAt(i));
    }
    label.setText(buffer.toString());
    if (hasMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Same parsing as setLabelText, but sets the button's mnemonic instead of the label's displayed
   * one; the checkbox also goes through here as an AbstractButton.
   */
  private void setButtonText(AbstractButton button, String resource) {
    StringBuffer buffer = new StringBuffer();
    boolean hasMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < resource.length(); i++) {
      if (resource.charAt(i) == '&') {
        i++;
        if (i == resource.length()) break;
        if (!hasMnemonic && resource.charAt(i) != '&') {
          hasMnemonic = true;
          mnemonic = resource.charAt(i);
          mnemonicIndex = buffer.length();
        }
      }
      buffer.append(resource.charAt(i));
    }
    button.setText(buffer.toString());
    if (hasMnemonic) {
      button.setMnemonic(mnemonic);
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
