/*
 * Modal dialog that asks for the locale file, key and value of a new i18n entry. The constructor
 * fills the locale combo from the given names and preselects the locale confirmed in the last
 * dialog when it is still offered. It then picks one of two modes: with a known key the key field
 * is disabled and the value is edited; without one the key is typed with completion over existing
 * keys and the value field is read-only. OK is enabled only for a well-formed key not already in
 * existingKeys, and the getters hand trimmed text to the caller once the dialog closes.
 */
package org.jetbrains.plugins.ruby.i18n.inspection.quickfixes;

import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.help.HelpManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.namesValidator.I18nKeyNamesValidator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;

public class I18nCreatePropertyDialog extends DialogWrapper {
  private JPanel panel;
  private JTextField valueField;
  private JComboBox localeCombo;
  /**
   * Built in createKeyField before the panel, because it needs project and existingKeys to be set.
   */
  private TextFieldWithAutoCompletion keyField;
  private final JComponent preferredFocusComponent;

  /**
   * Shared by all dialog instances so the next dialog reopens on the last confirmed locale; it is
   * set only after OK.
   */
  private static String lastSelectedLocale = null;
  private final Project project;
  /**
   * Used both as completion variants and to reject duplicate keys in updateOKActionState.
   */
  private final Collection<String> existingKeys;


  public I18nCreatePropertyDialog(@NotNull Project project, @Nullable String key,
                                  @Nullable String value,
                                  Collection<String> localeFiles,
                                  Collection<String> existingKeys) {
    super(project, true);
    this.project = project;
    this.existingKeys = existingKeys;
    // Must run after project and existingKeys are assigned, since createKeyField reads both, and
    // before the fields are filled below.
    initComponents();
    setModal(true);
    setTitle(RBundle.message("inspection.rails.i18n.create.property"));

    final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
    for (String presentableName : localeFiles) {
      comboBoxModel.addElement(presentableName);
    }
    if (lastSelectedLocale != null && localeFiles.contains(lastSelectedLocale)) {
      comboBoxModel.setSelectedItem(lastSelectedLocale);
    } else {
      // Falls back to the first locale name; an empty localeFiles collection makes next() throw
      // NoSuchElementException.
      comboBoxModel.setSelectedItem(localeFiles.iterator().next());
    }
    localeCombo.setModel(comboBoxModel);

    keyField.setText(key != null ? key : "");
    valueField.setText(value != null ? value : "");

    // With a given key, only the value is edited: the key cannot be changed, and OK is rechecked
    // when the value field fires an action, such as on Enter.
    if (key != null) {
      preferredFocusComponent = valueField;
      valueField.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          updateOKActionState();
        }
      });
      keyField.setEnabled(false);

    } else {
      // Without a key, OK is rechecked on every edit of the key text.
      preferredFocusComponent = keyField;
      keyField.addDocumentListener(new DocumentAdapter() {
        @Override
        public void documentChanged(DocumentEvent e) {
          updateOKActionState();
        }
      });

      valueField.setEditable(false);
    }

    // init builds the dialog from createCenterPanel and createActions. The OK state is then
    // computed once for the initial key, so a prefilled existing or malformed key starts with OK
    // disabled.
    init();
    updateOKActionState();
  }

  private void updateOKActionState() {
    final String propertyKey = getPropertyKey();
    // The trimmed key must pass the validator and be absent from existingKeys; a key already
    // present disables OK even when its format is valid.
    setOKActionEnabled(I18nKeyNamesValidator.isPossibleKeyName(propertyKey) && !existingKeys.contains(propertyKey));
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return panel;
  }

  public JComponent getPreferredFocusedComponent() { return preferredFocusComponent; }

  @Override
  protected void doOKAction() {
    // Blocks OK while the key is rejected, so the dialog never closes as confirmed with an invalid
    // key.
    if (!isOKActionEnabled()) {
      return;
    }

    super.doOKAction();
    // Remembered only after a confirmed OK, for preselection by the next dialog's constructor.
    lastSelectedLocale = getSelectedLocale();
  }

  @Override
  protected Action[] createActions() {
    // Adds a Help button whose click is handled by doHelpAction.
    return new Action[]{ getOKAction(), getCancelAction(), getHelpAction() };
  }

  @Override
  protected void doHelpAction() {
    final HelpManager helpManager = HelpManager.getInstance();
    helpManager.invokeHelp("reference.create.property.dialog");
  }

  /**
   * Trimmed, so surrounding spaces neither affect validation nor end up in the created entry.
   */
  public String getPropertyKey() {
    return keyField.getText().trim();
  }

  public String getPropertyValue() {
    return valueField.getText().trim();
  }

  public String getSelectedLocale() {
    // Returns the presentable locale name; the caller maps it back to a locale file.
    return (String) localeCombo.getSelectedItem();
  }

  /**
   * Completion offers one lookup element per existing key.
   */
  private void createKeyField() {
    keyField = new TextFieldWithAutoCompletion(project);
    final List variants = new ArrayList();
    for (String key : existingKeys) {
      variants.add(new RubyLookupElement(key, null, null, false, null, null));
    }
    keyField.setVariants(variants);
  }

  private void initComponents() {
    createKeyField();
    panel = new JPanel();
    // Grid of four rows and two columns. Rows 0 to 2 hold the locale, key and value, with labels
    // in column 0 and editors in column 1; a vertical spacer in row 3 absorbs extra height.
    panel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("inspection.rails.i18n.create.property.info"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    final JLabel label1 = new JLabel();
    this.setMnemonicText(label1, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("inspection.rails.i18n.create.property.locale.file"));
    panel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
    panel.add(spacer1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JLabel label2 = new JLabel();
    this.setMnemonicText(label2, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("inspection.rails.i18n.create.property.key"));
    panel.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label3 = new JLabel();
    this.setMnemonicText(label3, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("inspection.rails.i18n.create.property.value"));
    panel.add(label3, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    valueField = new JTextField();
    // Preferred width of 150 pixels for the value field; -1 leaves the height to the layout.
    panel.add(valueField, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    localeCombo = new JComboBox();
    panel.add(localeCombo, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    panel.add(keyField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return panel;
  }

  // Strips '&' markers from the text and uses the first marked character as the label's mnemonic
  private void setMnemonicText(final JLabel label, final String text) {
    final StringBuffer realText = new StringBuffer();
    char mnemonic = 0;
    int mnemonicPos = -1;
    boolean mnemonicFound = false;
    for (int i = 0; i < text.length(); i++) {
      int c = text.charAt(i);
      if (c == '&') {
        // A trailing '&' with nothing after it is dropped and ends the scan.
        if (++i == text.length()) {
          break;
        }

        c = text.charAt(i);

        // A doubled '&&' is an escaped ampersand: the second '&' is kept as text and never becomes
        // the mnemonic. For example, "&Locale && file" gives the text "Locale & file" with
        // mnemonic 'L' at index 0.
        if (!mnemonicFound && c != '&') {
          mnemonic = (char)c;
          // The index is taken before appending, so it points at the mnemonic character in the
          // stripped text.
          mnemonicPos = realText.length();
          mnemonicFound = true;
        }
      }

      realText.append((char)c);
    }
    label.setText(realText.toString());
    // Without any marker, the label gets plain text and no mnemonic.
    if (mnemonicFound) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicPos);
    }
  }
}
