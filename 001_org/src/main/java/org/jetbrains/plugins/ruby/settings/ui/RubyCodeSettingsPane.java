/*
 * Builds a small Swing pane holding one check box inside a titled "Ruby code settings" border, and
 * exposes the box's state as a boolean setting. The constructor runs initComponents, which lays
 * everything out by hand with GridLayoutManager, so getPanel and both accessors work as soon as
 * the object exists. The check box label comes from the RBundle resource bundle, where an '&'
 * marks the mnemonic character.
 */
package org.jetbrains.plugins.ruby.settings.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Container;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class RubyCodeSettingsPane {
  private JCheckBox insertArgsBlocksCheckBox;
  private JPanel panel;

  public RubyCodeSettingsPane() {
    initComponents();
  }

  public JPanel getPanel() {
    return panel;
  }

  /**
   * Reads the live check box, so the result includes edits the user has not applied yet.
   */
  public boolean insertArgsBlocks() {
    return insertArgsBlocksCheckBox.isSelected();
  }

  public void setInsertArgsBlocks(boolean value) {
    insertArgsBlocksCheckBox.setSelected(value);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    Container container = new JPanel();
    panel = new JPanel();
    JPanel rubyCodeSettingsPanel = new JPanel();
    insertArgsBlocksCheckBox = new JCheckBox();

    //======== container ========
    container.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

    //======== panel ========
    {
      panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

      //======== rubyCodeSettingsPanel ========
      {
        // The bottom inset of 4 pixels leaves a small gap under the titled border's content.
        rubyCodeSettingsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 4, 0), -1, -1, false, false));
        rubyCodeSettingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Ruby code settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- insertArgsBlocksCheckBox ----
        rubyCodeSettingsPanel.add(insertArgsBlocksCheckBox, new GridConstraints(0, 0, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_FIXED,
            null, null, null));
      }
      panel.add(rubyCodeSettingsPanel, new GridConstraints(0, 0, 1, 1,
          GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
          GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
          GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
          null, null, null));
    }
    container.add(panel, new GridConstraints(0, 0, 1, 1,
        GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
        null, null, null));

    // The label is set only after the layout is built. A missing bundle or key makes
    // ResourceBundle throw MissingResourceException from the constructor.
    setButtonTextWithMnemonic(insertArgsBlocksCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("settings.code.insert.args.and.blocks"));
  }

  /** Sets the button text, turning the first single '&' into the mnemonic marker. */
  private void setButtonTextWithMnemonic(final AbstractButton button, final String text) {
    final StringBuffer plainTextBuff = new StringBuffer();
    int mnemonicIndex = -1;
    char mnemonicChar = '\0';

    // Each '&' is dropped and the character after it is copied. Example: "&&Insert &args" yields
    // "&Insert args". The "&&" copies one '&', then "&a" makes 'a' the mnemonic at index 8 of the
    // plain text.
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        // A lone '&' at the very end is discarded and ends the scan.
        if (i == text.length()) break;
        // Only the first '&' followed by a non-'&' sets the mnemonic. Later ones just lose their
        // '&', and "&&" always gives a literal '&'.
        if (mnemonicIndex == -1 && text.charAt(i) != '&') {
          // The buffer length before appending is the position the marked character will take in
          // the displayed text.
          mnemonicIndex = plainTextBuff.length();
          mnemonicChar = text.charAt(i);
        }
      }
      plainTextBuff.append(text.charAt(i));
    }

    button.setText(plainTextBuff.toString());

    // When no marker was found, only the text is set and the button's mnemonic is left unchanged.
    if (mnemonicIndex != -1) {
      button.setMnemonic(mnemonicChar);
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
    
  }
}
