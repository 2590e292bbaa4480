/*
 * PSI element for a feature, which suppression comments can cover; its text form carries the
 * feature's name.
 */
package org.jetbrains.plugins.ruby.cucumber.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinFeature;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTokenTypes;

public class GherkinFeatureImpl extends ASTWrapperPsiElement implements GherkinFeature {
  public GherkinFeatureImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public String toString() {
    // The name is the text on the keyword's line.
    final ASTNode name = getNode().findChildByType(GherkinTokenTypes.TEXT);
    // A feature without a name prints as "GherkinFeature:" with nothing after the colon.
    return "GherkinFeature:" + (name == null ? "" : name.getText());
  }
}
