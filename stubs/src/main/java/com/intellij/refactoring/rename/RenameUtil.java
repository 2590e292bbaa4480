// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

public class RenameUtil {
  private RenameUtil() {
  }

  /** Renames one usage of a renamed element: its reference takes the new name. */
  public static void rename(UsageInfo info, String newName) throws IncorrectOperationException {
    PsiReference reference = info.getReference();
    if (reference != null) reference.handleElementRename(newName);
  }
}
