// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.rename;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;

import java.util.Map;

/** How an element is renamed: which other elements get the new name with it (renamePsiElementProcessor extensions). */
public abstract class RenamePsiElementProcessor {

  /** The registered processor that takes the element; null when none does (the element is renamed alone). */
  public static RenamePsiElementProcessor forElement(PsiElement element) {
    for (Object processor : Extensions.getExtensions("com.intellij.renamePsiElementProcessor")) {
      if (((RenamePsiElementProcessor)processor).canProcessElement(element)) return (RenamePsiElementProcessor)processor;
    }
    return null;
  }

  public abstract boolean canProcessElement(PsiElement element);

  /** Adds the elements that are renamed with this one, with their new names. */
  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
  }

  public String getHelpID(PsiElement element) {
    return null;
  }
}
