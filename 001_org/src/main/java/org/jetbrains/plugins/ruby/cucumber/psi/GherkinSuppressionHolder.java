package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.PsiElement;

/**
 * An element that a "noinspection" comment placed before it can cover: feature, scenario or step.
 */
public interface GherkinSuppressionHolder extends PsiElement {
}
