// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.daemon.impl.actions;

import com.intellij.codeInspection.SuppressIntentionAction;
import com.intellij.psi.PsiElement;

import java.util.List;

/** Suppresses an inspection by a "noinspection ID" comment above the container of the problem (with replaceOtherSuppressionIds, the ids already there give way). */
public abstract class AbstractAddNoInspectionCommentFix extends SuppressIntentionAction {
  protected final String myID;

  public AbstractAddNoInspectionCommentFix(String ID, boolean replaceOtherSuppressionIds) {
    myID = ID;
  }

  /** The element above which the comment goes, or null where this fix does not apply. */
  protected abstract PsiElement getContainer(PsiElement context);

  /** The comments already above the container, where a "noinspection" comment is looked for. */
  protected List<? extends PsiElement> getCommentsFor(PsiElement container) {
    return List.of();
  }
}
