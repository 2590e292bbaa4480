// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

public class PlatformPatterns {
  /** Every PSI element of the class. */
  public static <T extends PsiElement> ElementPattern<T> psiElement(final Class<T> aClass) {
    return aClass::isInstance;
  }
}
