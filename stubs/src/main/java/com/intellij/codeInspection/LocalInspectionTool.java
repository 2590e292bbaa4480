// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import javax.swing.JComponent;
/** An inspection that checks one file at a time through a PSI visitor. */
public abstract class LocalInspectionTool {
  public abstract String getDisplayName();

  public abstract String getShortName();

  public String getGroupDisplayName() {
    return "";
  }

  public boolean isEnabledByDefault() {
    return true;
  }

  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WARNING;
  }

  public JComponent createOptionsPanel() {
    return null;
  }

  public abstract PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly);

  /** Whether the problems of this inspection at the element are suppressed (by a comment, say). */
  public boolean isSuppressedFor(PsiElement element) {
    return false;
  }

  /** The actions that suppress this inspection at the element. */
  public SuppressIntentionAction[] getSuppressActions(PsiElement element) {
    return new SuppressIntentionAction[0];
  }

  /** Runs the visitor on every element of the file, as the host's inspection pass does, less the suppressed problems. */
  public ProblemDescriptor[] checkFile(PsiFile file, InspectionManager manager, boolean isOnTheFly) {
    HighlightDisplayKey.register(getShortName());
    ProblemsHolder holder = new ProblemsHolder(manager, isOnTheFly);
    visit(file, buildVisitor(holder, isOnTheFly));
    holder.getResults().removeIf(problem -> isSuppressedFor(problem.getPsiElement()));
    return holder.getResults().toArray(new ProblemDescriptor[0]);
  }

  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      visit(child, visitor);
    }
  }
}
