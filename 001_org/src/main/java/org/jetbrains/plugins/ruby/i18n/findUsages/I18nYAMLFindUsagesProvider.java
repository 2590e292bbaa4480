/*
 * Names and describes translation key elements for the find-usages UI. Each method checks
 * I18nUtil.isTranslationElement, and keys are shown as the key text from YAMLUtil.getKey in single
 * quotes. Other elements fall back to their node type and, if they are named, their name.
 * getFullDescription is also used by I18nElementDescriptionProvider.
 */
package org.jetbrains.plugins.ruby.i18n.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.I18nUtil;
import org.jetbrains.yaml.YAMLUtil;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class I18nYAMLFindUsagesProvider implements FindUsagesProvider {


  public WordsScanner getWordsScanner() {
    return null;
  }

  public boolean canFindUsagesFor(@NotNull final PsiElement element) {
    return I18nUtil.isTranslationElement(element);
  }

  public String getHelpId(@NotNull PsiElement psiElement) {
    return "reference.dialogs.findUsages.other";
  }

  @NotNull
  public String getType(@NotNull final PsiElement element) {
    if (I18nUtil.isTranslationElement(element)) {
      return RBundle.message("rails.i18n.property.key");
    } else {
      // Non-translation elements fall back to the text of the node's element type.
      return element.getNode().getElementType().toString();
    }
  }

  @NotNull
  public String getDescriptiveName(@NotNull final PsiElement element) {
    if (I18nUtil.isTranslationElement(element)) {
      return "'" + YAMLUtil.getKey(((YAMLKeyValue)element)) + "'";
    } else {
      // Elements that are not PsiNamedElement give an empty string.
      return element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : "";
    }
  }

  @NotNull
  public String getNodeText(@NotNull final PsiElement element, final boolean useFullName) {
    // useFullName is ignored; the full description is always used.
    return getFullDescription(element);
  }

  @NotNull
  public static String getFullDescription(final PsiElement element) {
    if (I18nUtil.isTranslationElement(element)) {
      return RBundle.message("rails.i18n.property.key") + " '" + YAMLUtil.getKey(((YAMLKeyValue)element)) + "'";
    } else {
      // The name part in quotes is added only for named elements.
      return element.getNode().getElementType().toString() +
             (element instanceof PsiNamedElement ? " '" + ((PsiNamedElement)element).getName() + "'" : "");
    }
  }
}
