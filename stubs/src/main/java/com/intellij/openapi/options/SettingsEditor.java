// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.options;

import javax.swing.JComponent;

/** The form that edits settings of type Settings. */
public abstract class SettingsEditor<Settings> {
  protected abstract void resetEditorFrom(Settings s);

  protected abstract void applyEditorTo(Settings s) throws ConfigurationException;

  protected abstract JComponent createEditor();

  protected void disposeEditor() {
  }
}
