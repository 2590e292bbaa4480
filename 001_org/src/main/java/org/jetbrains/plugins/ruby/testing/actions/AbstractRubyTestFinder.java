package org.jetbrains.plugins.ruby.testing.actions;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A test framework's part in Navigate | Test for Ruby code: where it applies, it tells the tests of a
 * class and the classes of a test; the Ruby test finder falls back to the _test.rb and _spec.rb file
 * names when none answers.
 */
public abstract class AbstractRubyTestFinder {
  public static final ExtensionPointName<AbstractRubyTestFinder> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyTestFinder");

  public abstract boolean isApplicable(@NotNull PsiElement element);

  @NotNull
  public abstract Collection<PsiElement> findTestsForClass(@NotNull PsiElement element);

  @NotNull
  public abstract Collection<PsiElement> findClassesForTest(@NotNull PsiElement element);

  public abstract boolean isTest(@NotNull PsiElement element);
}
