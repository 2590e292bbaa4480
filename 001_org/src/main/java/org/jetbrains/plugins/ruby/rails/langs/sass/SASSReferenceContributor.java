/*
 * Adds a reference provider that the platform consults for every PSI element in a SASS tree. The
 * provider finds the element's previous significant sibling and checks whether it is a color
 * attribute. Every call returns the empty array, so no references are created.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class SASSReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(PsiReferenceRegistrar registrar) {
    // The pattern matches any PsiElement, so the provider runs for every element in the tree.
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PsiElement.class), new ColorReferenceProvider());
  }


  private static class ColorReferenceProvider extends PsiReferenceProvider {
    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
      PsiElement prevElem = SASSUtil.getPreviousSignificantElement(element);

      // Values of color attributes are detected here but get no references yet
      if (prevElem != null && SASSUtil.isColorAttribute(prevElem.getNode().getElementType(), prevElem.getText())) {

      }

      // The shared empty array is returned on every path, including when prevElem is null.
      return PsiReference.EMPTY_ARRAY;
    }
  }
}
