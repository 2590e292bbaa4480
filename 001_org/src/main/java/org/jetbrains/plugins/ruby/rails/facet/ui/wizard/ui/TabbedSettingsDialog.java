package org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui;

import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/** A dialog of settings tabs; OK applies every tab. */
public class TabbedSettingsDialog extends DialogWrapper {
  private final TabbedSettingsEditorTab[] myTabs;
  private final JTabbedPane myTabbedPane = new JTabbedPane();

  private TabbedSettingsDialog(final String title, final TabbedSettingsEditorTab[] tabs) {
    super(true);
    myTabs = tabs;
    for (TabbedSettingsEditorTab tab : tabs) {
      myTabbedPane.addTab(tab.getTabName(), tab.getComponent());
    }
    setTitle(title);
    init();
  }

  /** Shows the dialog and gives its exit code (DialogWrapper.OK_EXIT_CODE once the tabs are applied). */
  public static int showDialog(final String title, final TabbedSettingsEditorTab[] tabs) {
    final TabbedSettingsDialog dialog = new TabbedSettingsDialog(title, tabs);
    dialog.show();
    return dialog.getExitCode();
  }

  protected JComponent createCenterPanel() {
    return myTabbedPane;
  }

  protected void doOKAction() {
    for (TabbedSettingsEditorTab tab : myTabs) {
      tab.apply();
    }
    super.doOKAction();
  }
}
