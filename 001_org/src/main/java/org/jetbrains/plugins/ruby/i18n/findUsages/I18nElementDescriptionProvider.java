/*
 * Supplies the long name shown in usage views for translation key elements by delegating to
 * I18nYAMLFindUsagesProvider.getFullDescription. Any other element or location gets null, which
 * leaves the answer to other providers.
 */
package org.jetbrains.plugins.ruby.i18n.findUsages;

import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageViewLongNameLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.I18nUtil;

public class I18nElementDescriptionProvider implements ElementDescriptionProvider {

  public String getElementDescription(@NotNull final PsiElement element, @Nullable final ElementDescriptionLocation location) {
    if ((location instanceof UsageViewLongNameLocation) && I18nUtil.isTranslationElement(element)) {
      return I18nYAMLFindUsagesProvider.getFullDescription(element);
    }
    return null;
  }
}
