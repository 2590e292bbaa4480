// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.testIntegration;

import com.intellij.psi.PsiElement;

import java.util.Collection;

/** Finds the tests of a class and the classes of a test (testFinder extensions), for Navigate | Test. */
public interface TestFinder {
  /** The class (or file) the element at the caret belongs to, or null when this finder has none. */
  PsiElement findSourceElement(PsiElement from);

  Collection<PsiElement> findTestsForClass(PsiElement element);

  Collection<PsiElement> findClassesForTest(PsiElement element);

  boolean isTest(PsiElement element);
}
