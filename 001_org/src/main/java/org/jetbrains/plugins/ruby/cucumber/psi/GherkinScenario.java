package org.jetbrains.plugins.ruby.cucumber.psi;

/**
 * A scenario, or a background (which the parser also builds as a scenario).
 */
public interface GherkinScenario extends GherkinStepsHolder {
  boolean isBackground();
}
