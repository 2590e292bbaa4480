/*
 * Unnamed settings page that edits the single insertArgsAndBlock flag of RApplicationSettings
 * through a lazily built RubyCodeSettingsPane.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.UnnamedConfigurable;

import javax.swing.JComponent;

import org.jetbrains.plugins.ruby.settings.ui.RubyCodeSettingsPane;

public class RubyCodeSettings implements UnnamedConfigurable{

  private RubyCodeSettingsPane pane;

  public JComponent createComponent() {
    // The pane is built once, on the first call, and filled from the stored flag. isModified,
    // apply and reset all use pane, so they need this to have run first.
    if(pane == null) {
      pane      = new RubyCodeSettingsPane();
      reset();
    }
    return pane.getPanel();
  }

  public boolean isModified() {
    return pane.insertArgsBlocks() != RApplicationSettings.getInstance().insertArgsAndBlock;
  }

  public void apply() throws ConfigurationException {
    RApplicationSettings.getInstance().insertArgsAndBlock = pane.insertArgsBlocks();
  }

  public void reset() {
    pane.setInsertArgsBlocks(RApplicationSettings.getInstance().insertArgsAndBlock);
  }

  public void disposeUIResources() {
  }
}
