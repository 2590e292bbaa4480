package org.jetbrains.plugins.ruby.cucumber.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinScenario;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTokenTypes;

/**
 * A scenario or a background; GherkinScenarioOutlineImpl extends it.
 */
public class GherkinScenarioImpl extends ASTWrapperPsiElement implements GherkinScenario {
  public GherkinScenarioImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public boolean isBackground() {
    return getNode().findChildByType(GherkinTokenTypes.BACKGROUND_KEYWORD) != null;
  }

  /**
   * The text after the keyword and colon; "" for a scenario with no name.
   */
  public String getScenarioName() {
    final ASTNode name = getNode().findChildByType(GherkinTokenTypes.TEXT);
    return name == null ? "" : name.getText();
  }

  public String toString() {
    return (isBackground() ? "GherkinBackground:" : "GherkinScenario:") + getScenarioName();
  }
}
