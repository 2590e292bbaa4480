package com.intellij.psi.css;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

/** Makes CSS elements from text, to be put into a tree. */
public final class CssElementFactory {
  private final Project myProject;

  private CssElementFactory(Project project) {
    myProject = project;
  }

  public static CssElementFactory getInstance(Project project) {
    return new CssElementFactory(project);
  }

  /** The first ruleset of the text, parsed as a stylesheet. */
  public CssRuleset createRuleset(String text) {
    final CssFile file = (CssFile)PsiFileFactory.getInstance(myProject).createFileFromText("dummy.css", text);
    return file.getStylesheet().getRulesets()[0];
  }
}
