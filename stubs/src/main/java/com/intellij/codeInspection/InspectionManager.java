// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

/** Makes problem descriptors. */
public class InspectionManager {
  private static final InspectionManager INSTANCE = new InspectionManager();

  public static InspectionManager getInstance() {
    return INSTANCE;
  }

  public ProblemDescriptor createProblemDescriptor(PsiElement start, PsiElement end, String description,
                                                   ProblemHighlightType type, boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptor(start, end, description, type, fixes);
  }

  public ProblemDescriptor createProblemDescriptor(PsiElement element, String description, ProblemHighlightType type,
                                                   HintAction hintAction, boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptor(element, element, description, type, fixes);
  }
}
