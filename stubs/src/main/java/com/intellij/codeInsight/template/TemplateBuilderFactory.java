// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;

public class TemplateBuilderFactory {
  private static final TemplateBuilderFactory ourInstance = new TemplateBuilderFactory();

  public static TemplateBuilderFactory getInstance() {
    return ourInstance;
  }

  /** A builder for the element; with no editor here, the marked parts keep the text they have. */
  public TemplateBuilder createTemplateBuilder(PsiElement element) {
    return new TemplateBuilder() {
      public void replaceElement(PsiElement e, String text) {
      }

      public void run() {
      }
    };
  }
}
