package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.lang.Language;

/**
 * Cucumber's Gherkin language of .feature files, shared through INSTANCE.
 */
public class GherkinLanguage extends Language {
  public static final GherkinLanguage INSTANCE = new GherkinLanguage();

  private GherkinLanguage() {
    super("Gherkin");
  }
}
