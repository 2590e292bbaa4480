// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.psi.PsiElement;

/** Where the type of an element is declared (go to type declaration); null when the provider does not know the element. */
public interface TypeDeclarationProvider {
  PsiElement[] getSymbolTypeDeclarations(PsiElement element);
}
