/*
 * Hands the host the Ruby page of code style settings. createSettingsPage passes both settings
 * objects to a CodeStyleAbstractConfigurable titled by ruby.code.style.name, and that configurable
 * builds a RubyCodeStylePanel over the settings it is given.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;

import org.jetbrains.plugins.ruby.RBundle;

/** Gives the Ruby page of the code style settings: RubyCodeStylePanel. */
public class RubyCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
  public Configurable createSettingsPage(CodeStyleSettings settings, CodeStyleSettings originalSettings) {
    return new CodeStyleAbstractConfigurable(settings, originalSettings, RBundle.message("ruby.code.style.name")) {
      // The panel edits the settings object it receives here.
      protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
        return new RubyCodeStylePanel(settings);
      }
    };
  }
}
