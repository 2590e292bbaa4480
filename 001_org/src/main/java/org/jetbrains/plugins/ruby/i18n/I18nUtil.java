/*
 * Finds the Rails locale folder, config/locales under the module's config root, and gathers the
 * YAML files below it at any depth. It also tells whether a YAML file or a pair belongs to that
 * folder. getAllLocaleFiles feeds createDictionary, and isTranslationElement builds on
 * isLocaleFile, which starts from the same folder.
 */
package org.jetbrains.plugins.ruby.i18n;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionaryImpl;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Rails i18n: the locale files of a module (the YAML files under config/locales) and their translation keys. */
public class I18nUtil {
  @NonNls private static final String LOCALES = "locales";

  /** The locales folder of the module's Rails application, config/locales; null when there is none. */
  @Nullable
  private static VirtualFile getLocalesRoot(@Nullable final Module module) {
    final VirtualFile config = module == null ? null : RailsUtil.getConfigRoot(module);
    return config == null ? null : config.findChild(LOCALES);
  }

  /** The YAML files under config/locales, its subfolders included. */
  @NotNull
  public static Collection<YAMLFile> getAllLocaleFiles(@Nullable final Module module) {
    final List<YAMLFile> result = new ArrayList<YAMLFile>();
    final VirtualFile root = getLocalesRoot(module);
    if (root != null) {
      // root is non-null only when module is non-null, since getLocalesRoot gives null for a null
      // module, so module.getProject() is reached only with a module.
      collectLocaleFiles(root, PsiManager.getInstance(module.getProject()), result);
    }
    return result;
  }

  private static void collectLocaleFiles(final VirtualFile folder, final PsiManager manager, final List<YAMLFile> result) {
    // Recursion walks into every subfolder. Files that the PSI manager does not give as YAML files
    // are skipped.
    for (VirtualFile file : folder.getChildren()) {
      if (file.isDirectory()) {
        collectLocaleFiles(file, manager, result);
      } else {
        final PsiFile psiFile = manager.findFile(file);
        if (psiFile instanceof YAMLFile) result.add((YAMLFile)psiFile);
      }
    }
  }

  public static boolean isLocaleFile(@NotNull final YAMLFile file) {
    final VirtualFile root = getLocalesRoot(ModuleUtil.findModuleForPsiElement(file));
    final VirtualFile virtualFile = file.getVirtualFile();
    // Ancestry is strict: the locales folder itself never counts, only what lies below it. A file
    // with no virtual file never counts.
    return root != null && virtualFile != null && VfsUtil.isAncestor(root, virtualFile, true);
  }

  /** A translation: a pair of a locale file below its locale's top pair. */
  public static boolean isTranslationElement(@Nullable final PsiElement element) {
    // A pair whose parent is the YAML document is a top-level key, the locale such as en:, so it
    // is left out; only pairs nested deeper count.
    return element instanceof YAMLKeyValue && !(element.getParent() instanceof YAMLDocument)
           && element.getContainingFile() instanceof YAMLFile && isLocaleFile((YAMLFile)element.getContainingFile());
  }

  @NotNull
  public static I18nDictionary createDictionary(@NotNull final Module module) {
    // Builds a fresh dictionary on each call, reading every locale file now, without the module's
    // cache.
    return new I18nDictionaryImpl(getAllLocaleFiles(module));
  }
}
