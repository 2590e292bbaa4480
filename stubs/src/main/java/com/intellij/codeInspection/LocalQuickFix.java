// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

/** A fix offered with a problem. */
public interface LocalQuickFix {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  String getName();

  String getFamilyName();

  void applyFix(Project project, ProblemDescriptor descriptor);
}
