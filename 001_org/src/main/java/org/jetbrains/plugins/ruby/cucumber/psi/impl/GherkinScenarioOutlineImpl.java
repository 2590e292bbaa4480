/*
 * Scenario outline element; it keeps the inherited scenario behaviour and differs only in its
 * toString prefix.
 */
package org.jetbrains.plugins.ruby.cucumber.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class GherkinScenarioOutlineImpl extends GherkinScenarioImpl {
  public GherkinScenarioOutlineImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public String toString() {
    return "GherkinScenarioOutline:" + getScenarioName();
  }
}
