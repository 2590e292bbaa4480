/*
 * Keeps one I18nDictionary per module, built lazily by I18nUtil.createDictionary and cached
 * through the platform's cached-values manager. The cached value is created in moduleAdded, so
 * getDictionary works only after that callback; the other lifecycle callbacks do nothing.
 */
package org.jetbrains.plugins.ruby.i18n.dictionary;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleComponent;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.I18nUtil;
import org.jetbrains.yaml.psi.YAMLFile;

/**
 * @noinspection EmptyMethod
 */
public class I18nCachedDictionary implements ModuleComponent {
  private final Module module;

  /**
   * Null until moduleAdded runs.
   */
  private CachedValue<I18nDictionary> cachedDictionary;

  @Nullable
  public static I18nCachedDictionary getInstance(final Module module) {
    return module.getComponent(I18nCachedDictionary.class);
  }

  I18nCachedDictionary(final Module module) {
    this.module = module;
  }

  public void projectOpened() {
  }

  public void projectClosed() {
  }

  public void moduleAdded() {
    cachedDictionary = PsiManager.getInstance(module.getProject()).getCachedValuesManager()
      .createCachedValue(new CachedValueProvider<I18nDictionary>() {
        public Result<I18nDictionary> compute() {
          final I18nDictionary dictionary = I18nUtil.createDictionary(module);
          final Collection<YAMLFile> localeFiles = dictionary.getAllLocaleFiles();
          // The locale files are the cache dependencies, so a change to any of them makes the next
          // getValue rebuild the dictionary.
          return new Result<I18nDictionary>(dictionary, localeFiles.toArray(new Object[localeFiles.size()]));
        }
      }, false);
  }

  @NotNull
  public String getComponentName() {
    return "Rails I18n Dictionary";
  }

  public void initComponent() {
  }

  public I18nDictionary getDictionary() {
    // Recomputes only when the cache has been invalidated, and throws NullPointerException if
    // moduleAdded has not run yet.
    return cachedDictionary.getValue();
  }

  public void disposeComponent() {
  }
}
