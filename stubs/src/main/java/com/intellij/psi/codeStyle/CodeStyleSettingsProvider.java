// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.options.Configurable;

/** Gives a language's page of the code style settings (extension codeStyleSettingsProvider). */
public abstract class CodeStyleSettingsProvider {
  public abstract Configurable createSettingsPage(CodeStyleSettings settings, CodeStyleSettings originalSettings);
}
