/*
 * Quick fix bound to one PSI element at construction; it ignores the problem descriptor it is
 * applied with.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/** Quick fix: deletes the element it was made for. */
public class RemoveElementAction implements LocalQuickFix {
  private final PsiElement myElement;

  public RemoveElementAction(PsiElement element) {
    myElement = element;
  }

  @NotNull
  public String getName() {
    // The element's whole text goes into the label, so a long element gives a long name.
    return "Remove '" + myElement.getText() + "'";
  }

  @NotNull
  public String getFamilyName() {
    return "Remove element";
  }

  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // The element may be gone or reparsed by the time the fix runs; an invalid one is left alone.
    if (myElement.isValid()) myElement.delete();
  }
}
