/*
 * Settings page for extension scripts: it fetches the shared settings service once and lazily
 * builds a pane over it, which apply, reset and isModified delegate to.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.settings.ui.RubyMineExtensionsManagerSettingsPane;

public class RubyMineExtensionsManager implements Configurable {

  private RubyMineExtensionsManagerSettingsPane settingsPane;
  private RubyMineExtensionsSettings settings;

  public RubyMineExtensionsManager() {
    settings = RubyMineExtensionsSettings.getInstance();
  }

  public String getDisplayName() {
    return RBundle.message("settings.scripts.title");
  }

  public Icon getIcon() {
    return RubyIcons.RUBY_LARGE_ICON;
  }

  public String getHelpTopic() {
    return "preferences.RubyMineExtensions";
  }

  public JComponent createComponent() {
    if (settingsPane == null) {
      settingsPane = new RubyMineExtensionsManagerSettingsPane(settings);
    }
    return settingsPane.getPane();
  }

  public boolean isModified() {
    // Reports a change when no pane exists yet, as well as when the pane has edits.
    return settingsPane == null || settingsPane.isModified();
  }

  public void apply() throws ConfigurationException {
    if (settingsPane != null) {
      settingsPane.apply();
    }
  }

  public void reset() {
    if (settingsPane != null) {
      settingsPane.reset();
    }
  }

  public void disposeUIResources() {
    // Dropping the pane makes the next createComponent build a new one from the settings.
    settingsPane = null;
  }
}
