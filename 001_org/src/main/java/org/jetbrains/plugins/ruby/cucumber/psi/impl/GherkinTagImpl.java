/*
 * PSI wrapper of a Gherkin tag node with no behaviour of its own, whose debug string appends the
 * tag's source text, such as "GherkinTag:@slow".
 */
package org.jetbrains.plugins.ruby.cucumber.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinPsiElement;

public class GherkinTagImpl extends ASTWrapperPsiElement implements GherkinPsiElement {
  public GherkinTagImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public String toString() {
    return "GherkinTag:" + getText();
  }
}
