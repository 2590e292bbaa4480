// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;

/** Marks parts of inserted code for the user to step through and edit in the editor. */
public interface TemplateBuilder {
  void replaceElement(PsiElement element, String replacementText);

  /** Starts the editing; with no editor here, the inserted text stays as it is. */
  void run();
}
