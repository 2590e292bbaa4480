/*
 * Describes the single Cucumber file type, with its name, description, default extension and icon,
 * bound to the Gherkin language.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.CucumberIcons;

/**
 * Cucumber's .feature files, in the Gherkin language.
 */
public class GherkinFileType extends LanguageFileType {
  public static final GherkinFileType INSTANCE = new GherkinFileType();

  /**
   * Private so that INSTANCE is the only instance; the file type factory and the PSI file both
   * hand out that one object.
   */
  private GherkinFileType() {
    super(GherkinLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    return "Cucumber";
  }

  @NotNull
  public String getDescription() {
    return "Cucumber scenario files";
  }

  @NotNull
  public String getDefaultExtension() {
    return "feature";
  }

  public Icon getIcon() {
    return CucumberIcons.FILE_ICON;
  }
}
