/*
 * Suppresses one inspection, given by its id, for the method around a problem, with the comment
 * placed above the innermost enclosing method.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/** Suppression comment above the method that holds the problem. */
public class RubySuppressForMethodCommentFix extends AbstractRubySuppressFix {
  public RubySuppressForMethodCommentFix(@NotNull String id) {
    super(idToActionShortName(id), false);
  }

  @NotNull
  public String getText() {
    return RBundle.message("suppress.inspection.method");
  }

  @Override
  protected PsiElement getContainer(final PsiElement context) {
    // Passing false lets the context itself count when it is a method; null for code outside every
    // method.
    return PsiTreeUtil.getParentOfType(context, RMethod.class, false);
  }
}
