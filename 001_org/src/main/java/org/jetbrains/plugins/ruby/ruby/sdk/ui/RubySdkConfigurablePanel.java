/*
 * Builds the form for a Ruby SDK's own settings, laid out with GridBagLayout. It has two rows: a
 * text field with a folder chooser, and a combo box with two language levels. The constructor adds
 * both rows through addRow. Callers embed getPanel and move values in and out through the
 * getter/setter pairs. The combo box index is the only link between the UI and LanguageLevel:
 * index 0 stands for RUBY18, and every other index stands for RUBY19.
 */
package org.jetbrains.plugins.ruby.ruby.sdk.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/** A Ruby SDK's own settings: the folder of its gems' executables and the language level its files are read at. */
public class RubySdkConfigurablePanel {
  private final JPanel panel = new JPanel(new GridBagLayout());
  private final TextFieldWithBrowseButton gemsBinFolderField = new TextFieldWithBrowseButton();
  /**
   * The entries must stay in this order, because getLanguageLevel and setLanguageLevel treat index
   * 0 as 1.8 and index 1 as 1.9.
   */
  private final JComboBox languageLevelComboBox = new JComboBox(new Object[]{RBundle.message("ruby.ide.sdk.version", "1.8"), RBundle.message("ruby.ide.sdk.version", "1.9")});

  public RubySdkConfigurablePanel() {
    gemsBinFolderField.addBrowseFolderListener(RBundle.message("sdk.configurable.gems.bin.folder"), null, null,
                                               FileChooserDescriptorFactory.createSingleFolderDescriptor());
    addRow(0, RBundle.message("sdk.configurable.gems.bin.folder"), gemsBinFolderField);
    // The "&" is removed because JLabel does not interpret it and would show it as a plain
    // character.
    addRow(1, RBundle.message("ruby.ide.sdk.language.level").replace("&", ""), languageLevelComboBox);
  }

  private void addRow(int row, String label, JComponent field) {
    // One constraints object serves both cells because GridBagLayout keeps its own copy on each
    // add. The label goes first in the row, and the field goes to column 1 with weightx 1, so the
    // field takes all extra width.
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row;
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(label), c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(field, c);
  }

  public JComponent getPanel() {
    return panel;
  }

  public String getGemsBinFolder() {
    return gemsBinFolderField.getText();
  }

  public void setGemsBinFolder(String folder) {
    gemsBinFolderField.setText(folder);
  }

  public LanguageLevel getLanguageLevel() {
    // Any index but 0 reads as RUBY19, including -1 when nothing is selected.
    return languageLevelComboBox.getSelectedIndex() == 0 ? LanguageLevel.RUBY18 : LanguageLevel.RUBY19;
  }

  public void setLanguageLevel(LanguageLevel level) {
    // Any level other than RUBY18 selects the 1.9 entry, null included.
    languageLevelComboBox.setSelectedIndex(level == LanguageLevel.RUBY18 ? 0 : 1);
  }

  public void setLanguageLevelSelectorEnabled(boolean enabled) {
    languageLevelComboBox.setEnabled(enabled);
  }
}
