// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiNamedElement;

/** Renames an element to a given name. */
public class RenameElementFix implements LocalQuickFix {
  private final PsiNamedElement myElement;
  private final String myNewName;

  public RenameElementFix(PsiNamedElement element, String newName) {
    myElement = element;
    myNewName = newName;
  }

  public String getName() {
    return "Rename to '" + myNewName + "'";
  }

  public String getFamilyName() {
    return "Rename";
  }

  public void applyFix(Project project, ProblemDescriptor descriptor) {
    myElement.setName(myNewName);
  }
}
