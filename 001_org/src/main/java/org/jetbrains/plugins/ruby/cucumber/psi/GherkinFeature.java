/*
 * Marks a feature element as a Gherkin PSI element that suppression comments can cover.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

public interface GherkinFeature extends GherkinPsiElement, GherkinSuppressionHolder {
}
