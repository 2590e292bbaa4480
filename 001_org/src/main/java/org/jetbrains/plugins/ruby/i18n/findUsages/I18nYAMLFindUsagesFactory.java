/*
 * Registers I18nYAMLFindUsagesHandler for find usages on elements that I18nUtil accepts as
 * translation keys.
 */
package org.jetbrains.plugins.ruby.i18n.findUsages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.psi.PsiElement;

import org.jetbrains.plugins.ruby.i18n.I18nUtil;

public class I18nYAMLFindUsagesFactory extends FindUsagesHandlerFactory {

  public FindUsagesHandler createFindUsagesHandler(PsiElement element, boolean forHighlighting) {
    // There is no type check here; the handler casts the element to YAMLKeyValue and relies on
    // canFindUsages having accepted it.
    return new I18nYAMLFindUsagesHandler(element);
  }

  public boolean canFindUsages(final PsiElement element) {
    return I18nUtil.isTranslationElement(element);
  }
}
