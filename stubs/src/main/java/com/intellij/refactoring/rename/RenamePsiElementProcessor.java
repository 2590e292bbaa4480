// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.rename;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.util.Map;

/** A language's part in renaming an element: which elements it handles and what else is renamed with them. */
public abstract class RenamePsiElementProcessor {
  public abstract boolean canProcessElement(PsiElement element);

  /** Adds the other elements to rename, with their new names. */
  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
  }

  /** Renames the element and its usages (given last in the text first), and tells the listener. */
  public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener) throws IncorrectOperationException {
    for (UsageInfo usage : usages) RenameUtil.rename(usage, newName);
    if (element instanceof PsiNamedElement) ((PsiNamedElement)element).setName(newName);
    listener.elementRenamed(element);
  }

  public boolean forcesShowPreview() {
    return false;
  }

  public String getHelpID(PsiElement element) {
    return null;
  }

  /** The registered processor (renamePsiElementProcessor) that handles the element, or one that adds nothing. */
  public static RenamePsiElementProcessor forElement(PsiElement element) {
    for (Object processor : Extensions.getExtensions("com.intellij.renamePsiElementProcessor")) {
      if (((RenamePsiElementProcessor)processor).canProcessElement(element)) return (RenamePsiElementProcessor)processor;
    }
    return new RenamePsiElementProcessor() {
      public boolean canProcessElement(PsiElement e) {
        return true;
      }
    };
  }
}
