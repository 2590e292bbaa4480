package org.jetbrains.plugins.ruby.cucumber.actions.generators;

import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorOptions;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The Cucumber setup generator's arguments: the saved common options, then the test framework. */
class InitCucumberGeneratorPanelTest {
  @Test
  void argumentsFromTheSavedOptionsAndTheFramework() {
    GeneratorOptions options = new GeneratorOptions();
    options.force = true;
    InitCucumberGeneratorPanel panel = new InitCucumberGeneratorPanel();
    panel.initPanel(options);
    assertEquals("--force --rspec", panel.getGeneratorArgs());
  }
}
