/*
 * Extends the rename of a translation key to every locale file of the element's module. The old
 * key path is split on dots and looked up in each locale YAML file, and each record found is
 * queued under the same new name.
 */
package org.jetbrains.plugins.ruby.i18n.rename;

import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import java.util.Map;

import org.jetbrains.plugins.ruby.i18n.I18nUtil;
import org.jetbrains.plugins.ruby.i18n.I18nYAMLAdapter;
import org.jetbrains.yaml.YAMLUtil;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class I18nKeyRenameProcessor extends RenamePsiElementProcessor {

    @Override
    public boolean canProcessElement(PsiElement element) {
        return element != null && I18nUtil.isTranslationElement(element);
    }

    @Override
    public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
        // Requires the element to be a YAMLKeyValue. A key "a.b.c" becomes the parts ["a", "b",
        // "c"], which are looked up level by level in each file.
        String[] keyParts = YAMLUtil.getKey((YAMLKeyValue) element).split("\\.");
        for (YAMLFile file : I18nUtil.getAllLocaleFiles(ModuleUtil.findModuleForPsiElement(element))) {
            YAMLKeyValue tElement = new I18nYAMLAdapter(file).getRecord(keyParts);
            // Files that lack the key are skipped, so they are not renamed.
            if (tElement != null) allRenames.put(tElement, newName);
        }
    }

    @Override
    public String getHelpID(PsiElement element) {
        return "refactoring.renameDialogs";
    }
}
