// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/** Collects the problems that an inspection's visitor finds in one file. */
public class ProblemsHolder {
  private final InspectionManager myManager;
  private final boolean myOnTheFly;
  private final List<ProblemDescriptor> myProblems = new ArrayList<ProblemDescriptor>();

  public ProblemsHolder(InspectionManager manager, boolean onTheFly) {
    myManager = manager;
    myOnTheFly = onTheFly;
  }

  public InspectionManager getManager() {
    return myManager;
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  public void registerProblem(ProblemDescriptor problem) {
    myProblems.add(problem);
  }

  public void registerProblem(PsiElement element, String description, ProblemHighlightType type, LocalQuickFix... fixes) {
    registerProblem(myManager.createProblemDescriptor(element, element, description, type, myOnTheFly, fixes));
  }

  public void registerProblem(PsiElement element, String description, LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public List<ProblemDescriptor> getResults() {
    return myProblems;
  }
}
