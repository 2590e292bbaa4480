// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.TemplateLanguage;

public class LanguageUtil {
  public static boolean isInTemplateLanguageFile(PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    return file != null && file.getLanguage() instanceof TemplateLanguage;
  }
}
