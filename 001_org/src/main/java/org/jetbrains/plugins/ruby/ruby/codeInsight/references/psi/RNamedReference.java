/*
 * Base reference for named Ruby elements that adds rename support. Renaming sets the new name on
 * the referring element when it is a PsiNamedElement. Binding to a target is done by renaming to
 * the target's name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class RNamedReference extends RPsiPolyVariantReferenceBase {
  public RNamedReference(Project project, RPsiElement element, RPsiElement real) {
    super(project, element, real);
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    if (myElement instanceof PsiNamedElement) {
      // Returns whatever setName returns; for an unnamed element nothing is renamed and null comes
      // back.
      return ((PsiNamedElement)myElement).setName(newElementName);
    }
    return null;
  }

  @Nullable
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    if (element instanceof PsiNamedElement) {
      final PsiNamedElement psiNamedElement = (PsiNamedElement) element;
      // Only the name is copied, so binding amounts to a rename; a null target name is passed
      // through unchanged.
      return handleElementRename(psiNamedElement.getName());
    }
    return null;
  }
}
