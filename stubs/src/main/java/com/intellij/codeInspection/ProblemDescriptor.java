// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

/** A problem found by an inspection: the elements it spans, a message, its fixes. */
public class ProblemDescriptor {
  private final PsiElement myStart;
  private final PsiElement myEnd;
  private final String myDescription;
  private final ProblemHighlightType myType;
  private final LocalQuickFix[] myFixes;

  public ProblemDescriptor(PsiElement start, PsiElement end, String description, ProblemHighlightType type, LocalQuickFix... fixes) {
    myStart = start;
    myEnd = end;
    myDescription = description;
    myType = type;
    myFixes = fixes == null ? new LocalQuickFix[0] : fixes;
  }

  public PsiElement getPsiElement() {
    return myStart;
  }

  public PsiElement getEndElement() {
    return myEnd;
  }

  public String getDescriptionTemplate() {
    return myDescription;
  }

  public ProblemHighlightType getHighlightType() {
    return myType;
  }

  public LocalQuickFix[] getFixes() {
    return myFixes;
  }
}
