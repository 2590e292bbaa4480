package org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.tabs;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.ExternalRailsSettings;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettingsHolder;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.TabbedSettingsEditorTab;

/**
 * The Rails tab of the wizard: where the application is, whether it is generated anew or taken from the folder, and
 * the database a new one is set up for. Shown from the settings; OK writes them back.
 */
public class RailsProjectGeneratorTab implements TabbedSettingsEditorTab {
  private final RailsWizardSettingsHolder mySettings;
  private final JPanel myPanel = new JPanel();
  private final JPanel myRailsRootPanel = new JPanel();
  private final JPanel myGenerationModePanel = new JPanel();
  private final JRadioButton myNewButton = new JRadioButton(RBundle.message("rails.wizard.generate.new"));
  private final JRadioButton myExistingButton = new JRadioButton(RBundle.message("rails.wizard.generate.existing"));
  private final JComboBox myDatabaseCombo = new JComboBox(ExternalRailsSettings.getRailsScriptDataBaseTypes());

  public RailsProjectGeneratorTab(final RailsWizardSettingsHolder settings) {
    mySettings = settings;
    myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
    myRailsRootPanel.add(new JLabel(RBundle.message("rails.wizard.root")));
    final ButtonGroup group = new ButtonGroup();
    group.add(myNewButton);
    group.add(myExistingButton);
    myGenerationModePanel.add(myNewButton);
    myGenerationModePanel.add(myExistingButton);
    final JPanel databasePanel = new JPanel();
    databasePanel.add(new JLabel(RBundle.message("rails.wizard.database")));
    databasePanel.add(myDatabaseCombo);
    myPanel.add(myRailsRootPanel);
    myPanel.add(myGenerationModePanel);
    myPanel.add(databasePanel);
    myNewButton.setSelected(settings.getAppGenerateWay() == RailsWizardSettingsHolder.Generate.NEW);
    myExistingButton.setSelected(!myNewButton.isSelected());
    myDatabaseCombo.setSelectedItem(settings.getDBNameToPreconfigure());
  }

  public void hideRailsRootPanel() {
    myRailsRootPanel.setVisible(false);
  }

  public void hideGenerationModePanel() {
    myGenerationModePanel.setVisible(false);
  }

  public String getTabName() {
    return RBundle.message("rails.wizard.tab");
  }

  public JComponent getComponent() {
    return myPanel;
  }

  /** A hidden mode panel leaves the way the generator chose. */
  public void apply() {
    if (myGenerationModePanel.isVisible()) {
      mySettings.setAppGenerateWay(myNewButton.isSelected() ? RailsWizardSettingsHolder.Generate.NEW : RailsWizardSettingsHolder.Generate.EXISTING);
    }
    mySettings.setDBNameToPreconfigure((String)myDatabaseCombo.getSelectedItem());
  }
}
