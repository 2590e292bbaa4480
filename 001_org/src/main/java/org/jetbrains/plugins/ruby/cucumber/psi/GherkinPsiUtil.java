/*
 * Static helper only; getGherkinFile returns the Gherkin file containing an element, or null when
 * the element is invalid or its containing file is not a GherkinFileImpl.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinFileImpl;

public class GherkinPsiUtil {
  private GherkinPsiUtil() {
  }

  @Nullable
  public static GherkinFileImpl getGherkinFile(@NotNull final PsiElement element) {
    if (!element.isValid()) return null;
    final PsiFile file = element.getContainingFile();
    if (file instanceof GherkinFileImpl) {
      return (GherkinFileImpl)file;
    }
    return null;
  }

}
