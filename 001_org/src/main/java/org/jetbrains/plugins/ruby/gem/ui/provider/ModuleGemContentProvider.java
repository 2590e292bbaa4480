/*
 * Supplies the gem table with the gems of one module, grouped by GemUtil from the module's
 * editable root model. Two providers are equal when their models belong to the same module
 * instance, so distinct model objects for one module compare equal.
 */
package org.jetbrains.plugins.ruby.gem.ui.provider;

import com.intellij.openapi.roots.ModifiableRootModel;

import java.util.List;

import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;

public class ModuleGemContentProvider implements GemTableContentProvider {

  private final ModifiableRootModel moduleRootModel;

  public ModuleGemContentProvider(final ModifiableRootModel aModuleRootModel) {
    moduleRootModel = aModuleRootModel;
  }

  public List<List<GemInfo>> getPackedGems() {
    return GemUtil.getPackedGems(moduleRootModel);
  }

  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final ModuleGemContentProvider provider = (ModuleGemContentProvider)o;

    // Modules are compared by identity, not the models themselves; two providers with null models
    // also count as equal.
    return moduleRootModel != null ? provider.moduleRootModel != null &&
                                     moduleRootModel.getModule() == provider.moduleRootModel.getModule() :
           provider.moduleRootModel == null;
  }

  public int hashCode() {
    return moduleRootModel != null ? moduleRootModel.getModule().hashCode() : 0;
  }
}
