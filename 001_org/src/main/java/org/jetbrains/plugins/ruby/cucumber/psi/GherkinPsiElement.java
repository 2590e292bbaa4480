/*
 * Common interface of Gherkin PSI elements; it adds nothing to PsiElement.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.PsiElement;

public interface GherkinPsiElement extends PsiElement{
}
