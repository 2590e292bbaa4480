// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.List;

/** The documentation of a language's elements: a line for quick navigation, and the full text as HTML. */
public interface DocumentationProvider {
  String getQuickNavigateInfo(PsiElement element);

  List<String> getUrlFor(PsiElement element, PsiElement originalElement);

  String generateDoc(PsiElement element, PsiElement originalElement);

  PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element);

  PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context);
}
