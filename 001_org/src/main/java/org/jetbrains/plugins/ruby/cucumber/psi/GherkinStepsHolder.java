/*
 * Element that steps name as their holder; it exposes a scenario name and can hold suppressions.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

public interface GherkinStepsHolder extends GherkinPsiElement, GherkinSuppressionHolder {
  String getScenarioName();
}
