/*
 * Interface of a Gherkin step: its keyword node and name, an optional table or pystring argument,
 * the holder it belongs to, and outline parameter substitutions.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface GherkinStep extends GherkinPsiElement, GherkinSuppressionHolder {

  ASTNode getKeyword();

  String getStepName();

  @Nullable
  GherkinTable getTable();

  @Nullable
  PsiElement getPystring();

  GherkinStepsHolder getStepHolder();

  List<String> getParamsSubstitutions();

  @Nullable
  public String getSubstitutedName();
}
