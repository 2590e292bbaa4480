/*
 * Extends the standard find-usages search for a translation key. After the ordinary references, it
 * reports the same key path in every locale file of the element's module, so the matching entries
 * in other languages appear as usages too.
 */
package org.jetbrains.plugins.ruby.i18n.findUsages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nUtil;
import org.jetbrains.plugins.ruby.i18n.I18nYAMLAdapter;
import org.jetbrains.yaml.YAMLUtil;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class I18nYAMLFindUsagesHandler extends FindUsagesHandler {
  private String[] keyParts;
  private final PsiElement keyElement;

  protected I18nYAMLFindUsagesHandler(final PsiElement keyElement) {
    super(keyElement);

    this.keyElement = keyElement;
    // The full key is split on dots into a path, and getRecord later puts each file's own locale
    // in front of it.
    this.keyParts = YAMLUtil.getKey(((YAMLKeyValue)keyElement)).split("\\.");
  }

  @Override
  public void processElementUsages(
    @NotNull final PsiElement element,
    @NotNull final Processor<UsageInfo> processor,
    @NotNull final FindUsagesOptions options) {

    // Ordinary references are reported first, then the locale files are scanned.
    super.processElementUsages(element, processor, options);

    // The scan reads PSI across all locale files, so it runs inside a read action.
    ApplicationManager.getApplication().runReadAction(new Runnable() {
      public void run() {
        final Module module = ModuleUtil.findModuleForPsiElement(element);
        final Collection<YAMLFile> allLocaleFiles = I18nUtil.getAllLocaleFiles(module);
        for (YAMLFile locale : allLocaleFiles) {
          final I18nYAMLAdapter railsI18nAdapter = new I18nYAMLAdapter(locale);
          final YAMLKeyValue record = railsI18nAdapter.getRecord(keyParts);
          // The searched element itself is skipped. Each match is reported over its key text only,
          // from offset 0 to the key's length, as a non-dynamic usage.
          if (record != null && record != keyElement) {
            processor.process(new UsageInfo(record, 0, record.getKeyText().length(), false));
          }
        }
      }
    });
  }
}
